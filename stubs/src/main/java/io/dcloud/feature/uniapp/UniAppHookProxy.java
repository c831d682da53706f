// Stand-in for the uni-app host SDK: the hook the host calls when the application process starts.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {

    /** Called in the app's main process. */
    void onCreate(Application application);

    /** Called in each of the app's other processes. */
    void onSubProcessCreate(Application application);
}

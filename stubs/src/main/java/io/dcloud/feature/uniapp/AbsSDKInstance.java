// Stand-in for the uni-app host SDK: the running uni-app instance a module belongs to, here just its Context.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class AbsSDKInstance {

    private final Context context;

    /** The host creates the instance for the screen (normally an Activity) the uni-app runs in. */
    public AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

// Stand-in for the uni-app host SDK: the base of a native module whose methods the uni-app pages call.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public class UniModule {

    /** The uni-app instance this module serves; the host sets it before calling the module. */
    public AbsSDKInstance mUniSDKInstance;
}

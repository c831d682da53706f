// Stand-in for the CCB (China Construction Bank) pay SDK: the WeChat Pay set-up, which only keeps the app id.
package com.ccb.ccbnetpay.platform;

import android.content.Context;

public class CCBWXPayAPI {

    private static final CCBWXPayAPI INSTANCE = new CCBWXPayAPI();

    private String appId;

    private CCBWXPayAPI() {
    }

    public static CCBWXPayAPI getInstance() {
        return INSTANCE;
    }

    /** Keeps the WeChat app id the payments would be made under. */
    public void init(Context context, String appId) {
        this.appId = appId;
    }
}

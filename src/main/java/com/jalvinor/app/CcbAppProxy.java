/*
 * Hooks the uni-app application lifecycle so the CCB WeChat pay API is initialized with the
 * application and the configured app ID.
 */
package com.jalvinor.app;

import android.app.Application;

import com.ccb.ccbnetpay.platform.CCBWXPayAPI;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class CcbAppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        CCBWXPayAPI.getInstance().init(application, Constants.APP_ID);
    }

    /**
     * Nothing is initialized when a sub-process is created.
     */
    @Override
    public void onSubProcessCreate(Application application) {

    }
}

/*
 * Sets up process-wide state when the application starts and keeps the stored session in step with
 * login events. onCreate records the instance, rewrites AppConfig.HTTP_BASE_URL from the stored
 * debug choice, initialises the payment API, then registers for EventBus. From then on,
 * onLoginAction receives LoginAction events on the main thread.
 */
package com.jalvinor.app;

import android.text.TextUtils;

import com.ccb.ccbnetpay.platform.CCBWXPayAPI;
import com.ren.core.application.RApplication;
import com.ren.core.util.RSharedPreferUtil;
import com.jalvinor.app.constant.AppConfig;
import com.jalvinor.app.event.action.LoginAction;
import com.jalvinor.app.ui.activity.debug.DebugServerActivity;
import com.jalvinor.app.ui.controller.UserController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The application: applies the server chosen on the debug screen and keeps the session in step
 * with login and logout.
 */
public class APP extends RApplication {

    /**
     * The three fixed servers of DebugServerActivity, by the type it stores (1 test, 2 dev,
     * 3 production). Type 4 is the custom URL it stores; 0 keeps AppConfig's default.
     */
    private static final String SERVER_TEST = "https://pre-app.service-a.example/";
    private static final String SERVER_DEV = "https://dev.service-b.example/app/";
    private static final String SERVER_PRODUCTION = "https://app.service-a.example/";

    /**
     * Set only in onCreate, so getInstance returns null until onCreate has run.
     */
    private static APP instance;

    public static APP getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Before anything builds a request on AppConfig.HTTP_BASE_URL.
        applyServerSetting();

        // The WeChat pay of PayController (pay type 103) goes through CCB's WeChat API, which needs
        // the app id before the first payment (CcbAppProxy does the same for the uni-app host).
        CCBWXPayAPI.getInstance().init(this, Constants.APP_ID);

        // Because onLoginAction is marked sticky = true, the most recent sticky LoginAction posted
        // before this call is delivered as soon as registration runs.
        EventBus.getDefault().register(this);
    }

    /**
     * Points AppConfig.HTTP_BASE_URL at the server stored by DebugServerActivity, so a choice made
     * there holds after a restart. A custom type without a stored URL keeps the default.
     */
    private void applyServerSetting() {
        RSharedPreferUtil preferUtil = RSharedPreferUtil.getInstance(this);
        // Nothing stored yields 0, which falls through to default and leaves AppConfig's value
        // unchanged; an unknown type behaves the same way.
        int serverType = preferUtil.getInt(DebugServerActivity.KEY_SETTING_SERVER_TYPE, 0);
        switch (serverType) {
            case 1:
                AppConfig.HTTP_BASE_URL = SERVER_TEST;
                break;
            case 2:
                AppConfig.HTTP_BASE_URL = SERVER_DEV;
                break;
            case 3:
                AppConfig.HTTP_BASE_URL = SERVER_PRODUCTION;
                break;
            case 4:
                String serverURL = preferUtil.getString(DebugServerActivity.KEY_SETTING_SERVER_URL, "");
                if (!TextUtils.isEmpty(serverURL)) {
                    // The stored URL is used as is; HttpManager.reInit appends a trailing slash
                    // when it lacks one.
                    AppConfig.HTTP_BASE_URL = serverURL;
                }
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_LOGIN carries the session id the login call returned and stores it, which is what
     * UserController.isLogin() reads; ACTION_LOGOUT clears the session and the stored user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLoginAction(LoginAction action) {
        if ("ACTION_LOGIN".equals(action.getType())) {
            Object data = action.getData();
            // A non-String or empty payload is ignored, so any session id stored earlier stays in
            // place.
            if (data instanceof String && !TextUtils.isEmpty((String) data)) {
                UserController.saveSessionId((String) data);
            }
        } else if ("ACTION_LOGOUT".equals(action.getType())) {
            // Both are cleared with null here, whereas CommonCallback clears the session with an
            // empty string on a 401.
            UserController.saveSessionId(null);
            UserController.saveUserInfo(null);
        }
    }
}

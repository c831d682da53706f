/*
 * Configures XUpdate once for the app and runs version checks from an activity. The static block
 * calls init on first use of the class, so the global settings are in place before checkVersion
 * builds a request. Each check uses a fresh CustomUpdateParser and a CustomUpdatePrompter bound to
 * the calling activity. The prompter is then added to the activity's lifecycle so that its dialog
 * is dismissed on destroy.
 */
package com.jalvinor.app.update;

import android.os.Handler;
import android.os.Message;

import com.ren.core.ui.activity.RActivity;
import com.ren.core.util.RAppUtil;
import com.ren.core.util.RLogUtil;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.jalvinor.app.APP;
import com.jalvinor.app.constant.AppConfig;
import com.jalvinor.app.util.ToastUtil;

public class UpdateManager {
    /**
     * 1 matches the "required" value that CustomUpdateParser treats as a forced update.
     */
    public static int requireForce = 1; //强制更新
    public static int requireNormal = 0; //普通更新

    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.showToastShort("当前已是最新版本");
        }
    };

    static {
        init();
    }

    public static void init() {
        // The installed version code is sent as the common "version" parameter of every GET
        // version-check request.
        int version_code = RAppUtil.getVersionCode(APP.getInstance());
        RLogUtil.i("version=" + version_code);
        XUpdate.get()
            .isWifiOnly(false)//不只在wifi下检查版本更新
            .isGet(true)//默认设置使用get请求检查版本
            .isAutoMode(false)//默认设置非自动模式，可根据具体使用配置
            .param("version", version_code)//设置默认公共请求参数
            .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                @Override
                public void onFailure(UpdateError error) {
                    String error_msg = error.getDetailMsg();
                    RLogUtil.i("onFailure=" + error_msg);
                    error.printStackTrace();
                    // Failures whose detail message contains "最新" ("latest") are only logged, so
                    // an already-current app gets no toast; every other failure is shown to the
                    // user.
                    if (!error_msg.contains("最新")) {
                        ToastUtil.showToastShort(error.toString());
                    }
                }
            })
                .setIUpdateHttpService(new OKHttpUpdateHttpService())
                .init(APP.getInstance());
    }

    public static void checkVersion(RActivity rActivity) {
        // A new prompter for each check binds its dialog to the activity that asked for the check.
        CustomUpdatePrompter prompter = new CustomUpdatePrompter(rActivity);
        // Built per check (the debug server screen can switch HTTP_BASE_URL at runtime); base URLs end in "/".
        String url = AppConfig.HTTP_BASE_URL + "update/queryVersion" + "/2";
        XUpdate.newBuild(rActivity, url)
            .updateParser(new CustomUpdateParser())
            .updatePrompter(prompter)
            .build()
            .checkVersion();
        // Adding the prompter as an observer lets its ON_DESTROY hook dismiss the update dialog
        // when this activity is destroyed.
        rActivity.getLifecycle().addObserver(prompter);
    }

}

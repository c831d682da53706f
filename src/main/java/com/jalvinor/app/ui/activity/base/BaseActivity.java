/*
 * Base for the app's activities. onCreate first reads the class's PageConfig annotation; if the
 * page needs login and no user is logged in, it shows a toast, opens the login screen and stops.
 * Otherwise it runs init, which locks portrait, sets the subclass layout and binds views, then
 * initData. Subclasses supply initLayout and initData, and may extend init as long as they still
 * call super so the layout exists before later lookups.
 */
package com.jalvinor.app.ui.activity.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.ren.core.event.action.REventAction;
import com.ren.core.ui.activity.RActivity;
import com.ren.core.util.RKeyBoardUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends RActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the check fails, finish has already been called and init is skipped, so no layout
        // is set and initData never runs.
        if (!checkPageConfig()) {
            return;
        }

        //初始化
        init();

        initData();
    }


    protected void init() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initLayout must return a layout resource id; ButterKnife on the next line binds the
        // views this inflates.
        setContentView(initLayout());
        ButterKnife.bind(this);
    }

    protected abstract int initLayout();


    protected abstract void initData();


    @Override
    public void finish() {
        super.finish();
        //隐藏软键盘
        RKeyBoardUtil.hideIME(mActivity);
    }

    @Override
    protected void initImmersionBar() {
        // Applies only when isImmersionBarEnabled is true: a transparent status bar with dark
        // text, a black navigation bar, and layout that fits the system windows and the keyboard.
        if (isImmersionBarEnabled()) {
            mImmersionBar = ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true).
                            statusBarColor(R.color.transparent)
                    .statusBarDarkFont(true) //在init之前设置
                    .navigationBarColor(R.color.black)
                    .autoNavigationBarDarkModeEnable(true, 0.2f);

            mImmersionBar.init();
        }
    }

    /**
     * Pages without the annotation, or whose isLogin is false, always pass.
     */
    private boolean checkPageConfig() {
        if (getClass().isAnnotationPresent(PageConfig.class)) {
            PageConfig config = getClass().getAnnotation(PageConfig.class);
            if (config.isLogin() && !UserController.isLogin()) {
                ToastUtil.showToastShort("请先登录账号");
                IntentManager.intentToLoginActivity(this);
                finish();
                return false;
            }
        }
        return true;
    }

    @Override
    public Resources getResources() {
        // Each call overwrites the resources' configuration with a fresh default one (font scale
        // 1.0 among its fields) before returning it, so lookups use those defaults and not the
        // device settings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        // peekDecorView returns null before the window's decor exists; then there is nothing to
        // hide.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    //处理EventBus
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(REventAction action) {

    }


}

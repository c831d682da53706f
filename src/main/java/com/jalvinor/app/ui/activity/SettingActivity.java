/*
 * Settings screen that shows the installed version on the update row and reacts to four row taps
 * wired by @OnClick. Two rows open a fixed web page through IntentManager. The update row runs
 * UpdateManager's version check. The account-removal row asks for confirmation in a dialog before
 * calling the logout API, and a successful logout is announced on the app's event bus as a
 * LoginAction rather than by finishing this screen.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ren.core.event.manager.REventBusManager;
import com.ren.core.ui.vo.RWebViewVo;
import com.ren.core.util.RAppUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.LoginAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.dialog.AccountDestoryDialog;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.update.UpdateManager;

import retrofit2.Call;

public class SettingActivity extends BaseTitleBarActivity {

    @BindView(R.id.item_update)
    ItemView item_update;
    @BindView(R.id.iv_test)
    ImageView iv_test;

    @Override
    protected int initLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected String loadTitle() {
        return "设置";
    }

    @Override
    protected void initData() {
        // The version name read through RAppUtil is appended after a fixed label and a V, so a
        // version name of 1.2.0 is shown as that label followed by V1.2.0.
        item_update.setRight("当前版本V" + RAppUtil.getVersionName(mActivity));
    }

    @OnClick(R.id.item_yonghuxieyi)
    public void yonghuxieyi() {
        RWebViewVo webViewVo = new RWebViewVo();
        webViewVo.url = "https://cdn.vendor.example/download/applet/yonghuxieyi.html";
        IntentManager.intentToWebViewActivity(webViewVo);
    }
    @OnClick(R.id.item_yinsizhengce)
    public void yinsizhengce() {
        RWebViewVo webViewVo = new RWebViewVo();
        webViewVo.url = "https://cdn.vendor.example/download/applet/yinsizhengce.html";
        IntentManager.intentToWebViewActivity(webViewVo);
    }
    @OnClick(R.id.item_update)
    public void update() {
        UpdateManager.checkVersion(mActivity);
    }
    @OnClick(R.id.tv_accountDestory)
    public void destory() {
        // The dialog only collects the choice; nothing is sent to the server until its confirm
        // listener runs.
        AccountDestoryDialog dialog = new AccountDestoryDialog(mActivity);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onSuccess is overridden, so the logout event is sent only after the server
                // call succeeds; a failed call gets whatever CommonCallback does by default.
                HttpManager.getInstance().getUserApiService().logout().enqueue(new CommonCallback<CommonResponse>(){

                    @Override
                    public void onSuccess(Call<CommonResponse> call, CommonResponse commonResponse) {
                        //退出登录
                        REventBusManager.getInstance().sendMessage(new LoginAction("ACTION_LOGOUT",SettingActivity.class));
                    }
                });
            }
        });
        dialog.show();

    }
}

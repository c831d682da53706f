/*
 * Lets a tester choose the server the HTTP client uses: three fixed base URLs or a custom one
 * typed in. The chosen type and the custom URL are kept in shared preferences. initData reads them
 * back to check the matching radio button; with no stored type, it checks the button whose URL
 * equals the current AppConfig.HTTP_BASE_URL. Picking a fixed server stores its type right away,
 * while a custom address is stored only by the confirm button. Every change writes the shared
 * static AppConfig.HTTP_BASE_URL and then calls HttpManager.reInit.
 */
package com.jalvinor.app.ui.activity.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.ren.core.util.RSharedPreferUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.AppConfig;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.util.ToastUtil;

public class DebugServerActivity extends BaseTitleBarActivity {

    /**
     * Preference keys. The URL key is written only by toSaveCustomServer; the type key is written
     * by the listener for the fixed servers and by toSaveCustomServer for type 4.
     */
    public static final String KEY_SETTING_SERVER_TYPE = "debug_server_type";
    public static final String KEY_SETTING_SERVER_URL = "debug_server_url";

    @BindView(R.id.rg_server)
    RadioGroup serverGroup;

    @BindView(R.id.rb_test)
    RadioButton rb_test;

    @BindView(R.id.rb_dev)
    RadioButton rb_dev;

    @BindView(R.id.rb_production)
    RadioButton rb_production;

    @BindView(R.id.rb_custom)
    RadioButton rb_custom;

    @BindView(R.id.ll_custom_server)
    LinearLayout ll_custom_server;

    @BindView(R.id.et_server)
    EditText et_server;

    private Context context;
    /**
     * Overwritten in initData; 0 is the stored default, meaning no server has been chosen yet.
     */
    private int serverType = 0;//0默认 1测试 2开发 3 生产 4自定义

    @Override
    protected int initLayout() {
        return R.layout.activity_debug_servers;
    }

    @Override
    protected void initData() {
        this.context = this;

        // Hidden first and shown only for type 4, so the custom-URL row appears only with the
        // custom option.
        ll_custom_server.setVisibility(View.GONE);
        serverType = RSharedPreferUtil.getInstance(this.context).getInt(KEY_SETTING_SERVER_TYPE,0);
        String serverURL = RSharedPreferUtil.getInstance(this.context).getString(KEY_SETTING_SERVER_URL,"");
        if(serverType == 1){
            this.rb_test.setChecked(true);
        }else if(serverType == 2){
            this.rb_dev.setChecked(true);
        }else if(serverType == 3){
            this.rb_production.setChecked(true);
        }else if(serverType == 4){
            this.rb_custom.setChecked(true);
            this.ll_custom_server.setVisibility(View.VISIBLE);
            // An empty stored URL leaves the field as it is.
            if(!TextUtils.isEmpty(serverURL)){
                this.et_server.setText(serverURL);
            }
        }else{

            //默认显示当前环境
            if(TextUtils.equals(AppConfig.HTTP_BASE_URL,"https://pre-app.service-a.example/")) {
                this.rb_test.setChecked(true);
            }else if(TextUtils.equals(AppConfig.HTTP_BASE_URL,"https://dev.service-b.example/app/")) {
                this.rb_dev.setChecked(true);
            }else if(TextUtils.equals(AppConfig.HTTP_BASE_URL,"https://app.service-a.example/")) {
                this.rb_production.setChecked(true);
            }

        }

        // The listener is attached after the buttons are restored above, so restoring state
        // neither stores a type nor calls reInit.
        serverGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.rb_test:
                        RSharedPreferUtil.getInstance(context).putIntValue(KEY_SETTING_SERVER_TYPE,1);
                        ll_custom_server.setVisibility(View.GONE);
                        AppConfig.HTTP_BASE_URL = "https://pre-app.service-a.example/";
                        break;
                    case R.id.rb_dev:
                        RSharedPreferUtil.getInstance(context).putIntValue(KEY_SETTING_SERVER_TYPE,2);
                        ll_custom_server.setVisibility(View.GONE);
                        AppConfig.HTTP_BASE_URL = "https://dev.service-b.example/app/";
                        break;
                    case R.id.rb_production:
                        RSharedPreferUtil.getInstance(context).putIntValue(KEY_SETTING_SERVER_TYPE,3);
                        ll_custom_server.setVisibility(View.GONE);
                        AppConfig.HTTP_BASE_URL = "https://app.service-a.example/";
                        break;
                    // Picking custom stores no type. With no saved custom URL, HTTP_BASE_URL keeps
                    // its previous value; for example, going from dev to custom leaves requests
                    // pointed at the dev URL until confirm is pressed.
                    case R.id.rb_custom:
                        ll_custom_server.setVisibility(View.VISIBLE);
                        String serverURL = RSharedPreferUtil.getInstance(context).getString(KEY_SETTING_SERVER_URL,"");
                        if(!TextUtils.isEmpty(serverURL)){
                            AppConfig.HTTP_BASE_URL = serverURL;
                            et_server.setText(serverURL);
                        }
                        break;
                }
                // Runs for every selection, including a custom pick that left the base URL
                // unchanged.
                HttpManager.getInstance().reInit();
            }
        });

    }

    @OnClick({R.id.btn_confirm})
    public void toSaveCustomServer() {
        // Stores the URL and type 4 and switches the base URL at once, as the fixed servers do.
        String serverURL = et_server.getText().toString();
        if (TextUtils.isEmpty(serverURL)) {
            ToastUtil.showToastShort("自定义地址不能为空");
            return;
        }
        if (!serverURL.startsWith("http")) {
            ToastUtil.showToastShort("未添加http头");
            return;
        }
        RSharedPreferUtil.getInstance(context).putStringValue(DebugServerActivity.KEY_SETTING_SERVER_URL,serverURL);
        RSharedPreferUtil.getInstance(context).putIntValue(DebugServerActivity.KEY_SETTING_SERVER_TYPE,4);
        AppConfig.HTTP_BASE_URL = serverURL;
        HttpManager.getInstance().reInit();
    }



    @Override
    protected String loadTitle() {
        return "环境切换";
    }
}

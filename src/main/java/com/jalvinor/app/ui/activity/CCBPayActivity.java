/*
 * Shows the CCB plate-payment home page to logged-in users. Three annotated click targets drive
 * it: back closes the page, tvOpen opens the CCB vehicle list, and tvParkList opens the supported
 * park list.
 */
package com.jalvinor.app.ui.activity;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.OnClick;

import com.ren.core.event.annotation.RBindEventBus;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.ui.activity.base.BaseActivity;

/**
 * 建行车牌支付首页
 */
@PageConfig(isLogin = true)
@RBindEventBus
public final class CCBPayActivity extends BaseActivity {
    private TextView tvOpen;

    @Override
    protected int initLayout() {
        return R.layout.activity_ccb_pay;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Returns false so the base class's immersion-bar option stays off for this page. The
        // status bar is made translucent in init instead.
        return false;
    }

    @Override
    protected void init() {
        // The flag is added before super.init() runs, so it is already set when the base class
        // initialises the page.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.init();
    }

    @Override
    protected void initData() {
        initWidget();
    }

    private void initWidget() {
        tvOpen = findViewById(R.id.tvOpen);
    }

    @OnClick(R.id.ivBack)
    public void onBack() {
        finish();
    }

    @OnClick(R.id.tvOpen)
    public void toOpen() {
        // Both navigation targets start from getBaseContext with no extras.
        Intent intent = new Intent(getBaseContext(), CCBVehicleListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tvParkList)
    public void toParkList() {
        Intent intent = new Intent(getBaseContext(), CCBSupportParkListActivity.class);
        startActivity(intent);
    }
}

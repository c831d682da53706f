/*
 * Shows a payment result: the amount, a banner, and buttons whose meaning depends on whether the
 * payer still has arrears. initData reads the money, plate, plate colour and arrears flag from the
 * intent. With arrears, the back button reads "continue paying" and a separate home button
 * appears. The back handler then looks up orders for the same plate and closes the page whatever
 * comes back; the order button opens the trade record list.
 */
package com.jalvinor.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ren.core.ui.RActivityStackManager;
import com.ren.core.ui.activity.RActivity;
import com.youth.banner.Banner;
import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.ArrearOrderEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.controller.AppController;
import com.jalvinor.app.ui.fragment.MessageFragment;
import com.jalvinor.app.ui.manager.IntentManager;

import java.util.List;

/**
 * 支付结果
 */
public class ResultPayActivity extends BaseTitleBarActivity {

    @BindView(R.id.tv_money)
    TextView tv_money;

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.tv_back_main)
    TextView tv_back_main;

    @BindView(R.id.banner)
    Banner banner;

    /**
     * The default keeps the "¥0.0" check below true, so without a money extra the amount view is
     * hidden.
     */
    private String payMoney = "0.0";
    private String mPlateNum;
    private String mPlateColor;
    private boolean hasArrearsBill;

    @Override
    protected int initLayout() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initData() {

        AppController.initBanner(mActivity, banner, AppController.BANNER_PAY_RESULT);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("money")) {
            // The money extra is prefixed with ¥. An extra of "0.0" gives "¥0.0" and is hidden,
            // while "0" or "0.00" would still be shown.
            payMoney = "¥" + intent.getStringExtra("money");
            tv_money.setText(payMoney);
        }
        if ("¥0.0".equals(payMoney))
            tv_money.setVisibility(View.GONE);

        if (intent.hasExtra("plate"))
            mPlateNum = intent.getStringExtra("plate");

        if (intent.hasExtra("plateColor"))
            mPlateColor = intent.getStringExtra("plateColor");

        if (intent.hasExtra("hasArrears"))
            hasArrearsBill = intent.getBooleanExtra("hasArrears", false);

        // Without a hasArrears extra the flag stays false, giving the "返回首页" text and no second
        // button.
        tv_back.setText(hasArrearsBill ? "继续补缴欠款" : "返回首页");
        tv_back_main.setVisibility(hasArrearsBill ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String loadTitle() {
        return "支付结果";
    }

    /**
     * 返回
     */
    @OnClick(R.id.tv_back)
    public void onClickBack() {
        if (hasArrearsBill) {
            // Both callback paths just finish the page, so the list of arrears bills is not used
            // here.
            MessageFragment.findOrdersByPlate(mPlateNum, mPlateColor, new OnGetVehicleOrders() {
                @Override
                public void onGetArrearsBills(List<ArrearOrderEntity> entities) {
                    finish();
                }

                @Override
                public void onEmptyArrears() {
                    finish();
                }
            });
        } else {
            IntentManager.intentToMainActivity();
        }
    }

    /**
     * 返回首页
     */
    @OnClick(R.id.tv_back_main)
    public void onClick2Main() {
        IntentManager.intentToMainActivity();
    }

    /**
     * 去订单
     */
    @OnClick(R.id.tv_order)
    public void onClickOrder() {
        //跳到交易记录
        RActivity topActivity = RActivityStackManager.getTopActivity();
        // The intent is built from and started by the top activity in the stack, and this page
        // then finishes; position 1 is passed to TradeRecordActivity.
        Intent intent = new Intent(topActivity, TradeRecordActivity.class);
        intent.putExtra("position", 1);
        topActivity.startActivity(intent);

        finish();
    }

    /**
     * Callback for arrears lookups by plate: it receives either the list of unpaid orders or a
     * signal that there are none.
     */
    public interface OnGetVehicleOrders {
        void onGetArrearsBills(List<ArrearOrderEntity> entities);

        void onEmptyArrears();
    }
}

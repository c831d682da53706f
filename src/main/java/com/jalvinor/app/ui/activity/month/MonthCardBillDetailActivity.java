/*
 * Shows one month-card payment as read-only rows. The paymentId is taken from the intent when the
 * layout is chosen, the rows are looked up, and one request fills them. Rows keep their layout
 * content when the call returns no value. The progress is dismissed in onComplete.
 */
package com.jalvinor.app.ui.activity.month;

import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.MonthCardBillEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.controller.PayController;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.util.BizUtils;
import com.jalvinor.app.util.StringUtil;

import retrofit2.Call;

/**
 * 月卡账单详情: the month-card payment with the "paymentId" extra, shown as read-only rows.
 */
public class MonthCardBillDetailActivity extends BaseTitleBarActivity {

    private String paymentId;
    private ProgressManager progressManager;

    private ItemView item_package;
    private ItemView item_parkName;
    private ItemView item_plate;
    private ItemView item_period;
    private ItemView item_payMoney;
    private ItemView item_payType;
    private ItemView item_payTime;
    private ItemView item_paymentId;

    @Override
    protected int initLayout() {
        // Read in initLayout so it is set before initData starts the request; a missing extra
        // sends a null id.
        paymentId = getIntent().getStringExtra("paymentId");
        return R.layout.activity_month_card_bill_detail;
    }

    @Override
    protected String loadTitle() {
        return "账单详情";
    }

    @Override
    protected void initData() {
        item_package = findViewById(R.id.item_package);
        item_parkName = findViewById(R.id.item_parkName);
        item_plate = findViewById(R.id.item_plate);
        item_period = findViewById(R.id.item_period);
        item_payMoney = findViewById(R.id.item_payMoney);
        item_payType = findViewById(R.id.item_payType);
        item_payTime = findViewById(R.id.item_payTime);
        item_paymentId = findViewById(R.id.item_paymentId);

        progressManager = new ProgressManager(mActivity);
        // Requested once per creation; nothing refreshes it later.
        requestBillDetail();
    }

    private void requestBillDetail() {
        progressManager.show("正在获取账单");
        HttpManager.getInstance().getMonthCardApiService().getMonthCardBillDetail(paymentId).enqueue(new CommonCallback<CommonResponse<MonthCardBillEntity>>() {
            @Override
            public void onSuccess(Call<CommonResponse<MonthCardBillEntity>> call, CommonResponse<MonthCardBillEntity> response) {
                MonthCardBillEntity entity = response.value;
                // A response without a bill leaves every row as the layout set it.
                if (entity == null) {
                    return;
                }
                item_package.setRight(entity.packageName);
                item_parkName.setRight(entity.parkName);
                // Plate and color name are joined with "/", e.g. plate A and color code c show
                // "A/" followed by getPlateColorName(c).
                item_plate.setRight(entity.plate + "/" + BizUtils.getPlateColorName(entity.plateColor));
                item_period.setRight(entity.startDate + "至" + entity.endDate);
                // The amount is formatted by parsrMoney and suffixed with 元, as in the list rows.
                item_payMoney.setRight(StringUtil.parsrMoney(entity.payAmount) + "元");
                // The server's pay type code is turned into a display name by PayController.
                item_payType.setRight(PayController.transformResponsePayType(entity.payType));
                item_payTime.setRight(entity.payTime);
                item_paymentId.setRight(entity.paymentId);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }
}

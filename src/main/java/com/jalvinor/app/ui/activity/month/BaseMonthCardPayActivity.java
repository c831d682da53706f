/*
 * Holds the payment flow shared by the month-card purchase screens. showPayDialog opens the
 * pay-type sheet, and the chosen type goes to createPayCall, which the subclass implements. The
 * returned orderParam is passed to the matching PayController method. WeChat, Alipay and CCB
 * report back through payCallback; UnionPay's answer comes through onActivityResult and is
 * forwarded to PayController. Success opens the month-card result page and finishes; a real
 * failure opens the failed one.
 */
package com.jalvinor.app.ui.activity.month;

import android.content.Intent;
import android.widget.Toast;

import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.entity.MonthCardBuyEntity;
import com.jalvinor.app.http.entity.PayEntity;
import com.jalvinor.app.ui.activity.ResultCommonActivity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.controller.PayController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.PayDialogManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.vo.ResultVo;
import com.jalvinor.app.util.ToastUtil;

import retrofit2.Call;

/**
 * The payment shared by opening, renewing and re-buying a month card: the pay-type sheet, the
 * server call of the subclass that returns the pay params, the pay SDK for the chosen type (as on
 * the bill screens) and the month-card result page.
 */
public abstract class BaseMonthCardPayActivity extends BaseTitleBarActivity {

    /**
     * The format of the validity dates shown and of the card's startDate/endDate.
     */
    protected static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Both are created in init, so they are null until then.
     */
    protected PayDialogManager dialogManager;
    protected ProgressManager progressManager;

    @Override
    protected void init() {
        super.init();
        dialogManager = new PayDialogManager(mActivity);
        progressManager = new ProgressManager(mActivity);
    }

    /**
     * The server call that creates this card payment for the pay type (103 WeChat, 104 Alipay,
     * 105 UnionPay, 106 CCB) and returns its pay params.
     */
    protected abstract Call<CommonResponse<PayEntity>> createPayCall(int payType);

    /**
     * A package's period in months, as the package list shows it ("有效期：N个月"); 0 when it is
     * not a number.
     */
    protected static int periodMonths(MonthCardBuyEntity entity) {
        try {
            // The value is trimmed and must be a plain integer: " 12" gives 12, while "12个月" or an
            // empty value gives 0.
            return Integer.parseInt(String.valueOf(entity.period).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected void showPayDialog() {
        dialogManager.showPayBottomDialog(new PayDialogManager.OnPayListener() {
            @Override
            public void onPayClickListener(int payType) {
                requestPay(payType);
            }
        });
    }

    private void requestPay(int payType) {
        // Dismissed in onComplete, once the pay-params call ends.
        progressManager.show("正在支付");
        createPayCall(payType).enqueue(new CommonCallback<CommonResponse<PayEntity>>() {
            @Override
            public void onSuccess(Call<CommonResponse<PayEntity>> call, CommonResponse<PayEntity> response) {
                // With no pay params no SDK is started and the sheet stays open.
                if (response.value == null) {
                    return;
                }
                // UnionPay reports through onActivityResult instead of payCallback.
                if (payType == PayDialogManager.PAY_TYPE_ALI) {
                    PayController.payAli(mActivity, response.value.orderParam, payCallback);
                } else if (payType == PayDialogManager.PAY_TYPE_WECHAT) {
                    PayController.payWechat(mActivity, response.value.orderParam, payCallback);
                } else if (payType == PayDialogManager.PAY_TYPE_UNION) {
                    PayController.payCloudQuickPay(mActivity, response.value.orderParam);
                } else if (payType == PayDialogManager.PAY_TYPE_CCB) {
                    PayController.ccbLong(mActivity, response.value.orderParam, payCallback);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so UnionPay's result, which arrives as an activity result, reaches
        // PayController.
        PayController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Success shows the result page and closes this screen. A cancelled payment only says so; any
     * other failure shows the failed result page, whose back button returns here.
     */
    private PayController.PayCallback payCallback = new PayController.PayCallback() {
        @Override
        public void onSuccess() {
            dialogManager.dismiss();
            showResult(true);
            // The screen finishes after the result page is started, so back from a successful
            // result does not return here.
            finish();
        }

        @Override
        public void onFailed(String message) {
            // Only this exact message counts as a cancel; the sheet stays open so another pay type
            // can be chosen.
            if ("取消支付".equals(message)) {
                ToastUtil.showToast(mActivity, message, Toast.LENGTH_LONG);
            } else {
                dialogManager.dismiss();
                // The screen stays open under the failed result page.
                showResult(false);
            }
        }
    };

    private void showResult(boolean success) {
        ResultVo resultVo = new ResultVo();
        // The result type marks this as a month-card result; resultState carries success or
        // failure.
        resultVo.resultType = ResultCommonActivity.RESULT_MONTH_CARD;
        resultVo.resultState = success;
        IntentManager.intentToCommonResultActivity(resultVo);
    }
}

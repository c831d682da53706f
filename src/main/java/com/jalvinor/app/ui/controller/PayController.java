/*
 * Starts payments through the CCB SDK's long-connection, Alipay and WeChat platforms, and through
 * UnionPay. Each SDK result is reduced to PayCallback.onSuccess or onFailed. The UnionPay result
 * instead comes back through the host Activity, which must forward onActivityResult here; on
 * success, the activity at the top of the stack is finished. The remaining methods map pay-type
 * codes to display text.
 */
package com.jalvinor.app.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayAliPlatform;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.CcbPayWechatPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.ren.core.ui.RActivityStackManager;
import com.ren.core.ui.activity.RActivity;
import com.unionpay.UPPayAssistEx;
import com.jalvinor.app.util.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayController {
    /**
     * A success or failure reaches the callback once per SDK listener call. Every path checks for
     * a null callback and drops the result when it is null.
     */
    public interface PayCallback {
        void onSuccess();

        void onFailed(String msg);
    }

    /**
     * 建行长连接
     *
     * @param activity
     * @param data
     * @param payCallback
     */
    public static void ccbLong(Activity activity, String data, PayCallback payCallback) {
        // The SDK reports both paid and unpaid outcomes through onSuccess; only a SUCCESS value of
        // "Y" (any case) counts as paid.
        new CcbPayPlatform.Builder()
                .setActivity(activity)
                .setListener(new CcbPayResultListener() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        if (payCallback != null) {
                            if ("Y".equalsIgnoreCase(map.get("SUCCESS"))) {
                                payCallback.onSuccess();
                            } else {
                                String msg = map.get("ERRORMSG");
                                // Any error message containing "取消" or "未支付" is replaced with the
                                // single text "取消支付", so callers see one cancel message.
                                if (msg.contains("取消") || msg.contains("未支付")) msg = "取消支付";
                                payCallback.onFailed(msg);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (payCallback != null) payCallback.onFailed(msg);
                    }
                })
                //服务器端调取CCB 返回的json 串
                .setParams(data)
                .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                .build()
                .pay();
    }

    /**
     * 支付宝
     *
     * @param activity
     * @param data
     * @param payCallback
     */
    public static void ali(Activity activity, String data, PayCallback payCallback) {
        new CcbPayAliPlatform.Builder()
                .setActivity(activity)
                .setListener(new CcbPayResultListener() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        if (payCallback != null) {
                            if ("Y".equalsIgnoreCase(map.get("SUCCESS"))) {
                                payCallback.onSuccess();
                            } else {
                                String msg = map.get("ERRORMSG");
                                if (msg.contains("取消") || msg.contains("未支付")) msg = "取消支付";
                                payCallback.onFailed(msg);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (payCallback != null) payCallback.onFailed(msg);
                    }
                })
                //服务器端调取CCB 返回的json 串
                .setParams(data)
                .build()
                .pay();
    }

    /**
     * 微信
     *
     * @param activity
     * @param data
     * @param payCallback
     */
    public static void wechat(Activity activity, String data, PayCallback payCallback) {
        new CcbPayWechatPlatform.Builder()
                .setActivity(activity)
                .setListener(new CcbPayResultListener() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        if (payCallback != null) {
                            String success = map.get("SUCCESS");
                            String status = map.get("STATUS");
                            // The WeChat result uses different keys from the other two: success
                            // needs SUCCESS equal to "true" and STATUS equal to "Y", both
                            // case-insensitive. The error text is read from ERRMSG, and when that
                            // is absent it falls back to "未知错误".
                            if ("true".equalsIgnoreCase(success) && "Y".equalsIgnoreCase(status)) {
                                payCallback.onSuccess();
                            } else {
                                String msg = map.get("ERRMSG");
                                if (msg != null) {
                                    if (msg.contains("取消") || msg.contains("未支付")) msg = "取消支付";
                                } else msg = "未知错误";
                                payCallback.onFailed(msg);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (payCallback != null) payCallback.onFailed(msg);
                    }
                })
                .setParams(data)
                .build()
                .pay();
    }

    /**
     * 微信
     *
     * @param activity
     * @param res
     * @param payCallback
     */
    public static void payWechat(Activity activity, String res, PayCallback payCallback) {
        // A thin alias for wechat, kept as a separate entry point.
        wechat(activity, res, payCallback);
    }

    /**
     * 支付宝
     *
     * @param activity
     * @param data
     * @param payCallback
     */
    public static void payAli(RActivity activity, String data, PayCallback payCallback) {
        ali(activity, data, payCallback);
    }

    /**
     * onActivityResult handles only this request code and returns at once for any other.
     */
    public static int REQUEST_CODE_PAY_UNION = 900;

    /**
     * 云闪付支付
     *
     * @param activity
     * @param tn
     */
    public static void payCloudQuickPay(RActivity activity, String tn) {
        // The argument is a JSON string whose "tn" field is the transaction number passed to
        // UnionPay. If it does not parse, or has no "tn", the literal "空" is sent instead.
        try {
            JSONObject jsonObject = new JSONObject(tn);
            tn = jsonObject.getString("tn");
        } catch (JSONException e) {
            e.printStackTrace();
            tn = "空";
        }
        UPPayAssistEx.startPay(activity, null, null, tn, "00");
        Log.d("test", "云闪付支付 tn = " + tn);
    }

    /**
     * pay_result "success" shows a success toast and finishes the top activity. "fail" and
     * "cancel" each show their own toast. Any other value leaves msg empty. Every non-success
     * result passes false, so no activity is finished.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PAY_UNION) return;
        Log.d("ddebug", "---onActivityResult---");
        if (data == null) return;
        String msg = "";
        boolean payResult;
        String result = data.getExtras().getString("pay_result");
        if (result.equalsIgnoreCase("success")) {
            payResult = true;
            msg = "云闪付支付成功";
        } else {
            payResult = false;
            // 支付失败或取消
            if (result.equalsIgnoreCase("fail")) {
                msg = "云闪付支付失败！";
            } else if (result.equalsIgnoreCase("cancel")) {
                msg = "用户取消了云闪付支付";
            }
        }
        ToastUtil.showToastShort(msg);
        handlerMiniResp(payResult);
    }

    /**
     * @param activity
     * @param isPaySuccess
     */
    public static void handlerMiniResp(Activity activity, boolean isPaySuccess) {
        // The given activity is always finished; the top-of-stack activity is finished as well
        // only after a successful payment.
        activity.finish();
        if (isPaySuccess) RActivityStackManager.getTopActivity().finish();
    }

    public static void handlerMiniResp(boolean isPaySuccess) {
        if (isPaySuccess) RActivityStackManager.getTopActivity().finish();
    }

    /**
     * 支付方式转换为显示文本
     *
     * @param payType
     * @return
     */
    public static String transformResponsePayType(int payType) {
        // Codes 8 and any code not listed return "其它"; case 7 sits out of numeric order, which
        // does not change the result.
        switch (payType) {
            case 0:
                return "现金";
            case 1:
                return "微信支付";
            case 2:
                return "支付宝";
            case 3:
                return "银联";
            case 4:
                return "ETC";
            case 5:
                return "优惠券";
            case 6:
                return "积分";
            case 9:
                return "龙支付";
            case 10:
                return "无感支付";
            case 7:
                return "储值卡";
        }
        return "其它";
    }

}

/*
 * Exposes a pay method to uni-app JavaScript that chooses a CCB payment platform from the
 * request's pay type. It builds that platform with the hosting activity, the raw params string and
 * a result listener, then starts payment. The listener returns the outcome through the caller's JS
 * callback: the SDK's result map on success, or a map built here on failure.
 */
package com.jalvinor.app;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayAliPlatform;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.CcbPayWechatPlatform;
import com.ccb.ccbnetpay.platform.Platform;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class CcbModule extends UniModule {
    String TAG = "CCbModule";

    public static int REQUEST_CODE = 1000;
    @UniJSMethod(uiThread = true)
    public void pay(Map<String, String> data, UniJSCallback callback) {
        // payType "103" = WeChat, "104" = Alipay, anything else = CCB pay
        String payType = data.get("payType");
        // Passed to the builder unchanged; it is null when the request has no params key.
        String params = data.get("params");
        Platform platform = null;
        // Each call gets its own listener wrapping that call's callback, so the result goes back
        // to the JS caller that asked for it.
        PayResultListener listener = new PayResultListener(callback);
        // Calling equals on the literal means a missing payType (null) is safe and falls through
        // to the CCB pay branch.
        if ("103".equals(payType)) {
            Log.e(TAG,"拉起微信支付--"+payType+"--"+params);
            // The SDK instance context is cast to Activity, so this module must run inside an
            // activity context.
            platform = new CcbPayWechatPlatform
                    .Builder()
                    .setActivity((Activity) mUniSDKInstance.getContext())
                    .setListener(listener)
                    .setParams(params)
                    .build();
        } else if ("104".equals(payType)) {
            Log.e(TAG,"拉起支付宝--"+payType+"--"+params);
            platform = new CcbPayAliPlatform
                    .Builder()
                    .setActivity((Activity) mUniSDKInstance.getContext())
                    .setListener(listener)
                    .setParams(params)
                    .build();
        }else {
            Log.e(TAG,"拉起建行龙支付--"+payType+"--"+params);
            // This is the only branch that sets a pay style (APP_OR_H5_PAY).
            platform = new CcbPayPlatform.Builder()
                    .setActivity((Activity) mUniSDKInstance.getContext())
                    .setListener(listener)
                    .setParams(params)
                    .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                    .build();
        }
        if(platform!=null){
            platform.pay();
        }
    }
    @UniJSMethod(uiThread = true)
    public void gotoNativePage(String params,  UniJSCallback callback) {
    }

    /**
     * A non-static inner class, so it can log with the module's TAG.
     */
    private class PayResultListener implements CcbPayResultListener {
        private UniJSCallback callback;
        public PayResultListener(UniJSCallback callback) {
            this.callback = callback;
        }
        @Override
        public void onSuccess(Map<String, String> retMsg) {
            Log.d(TAG, "接口请求成功 --" + retMsg);
            for (Map.Entry<String, String> entry : retMsg.entrySet()) {

                Log.d(TAG, "key --" + entry.getKey() + " value --" + entry.getValue());

            }
            Log.d("===", JSONObject.toJSONString(retMsg));
            // The SDK's map is handed to JavaScript as received.
            callback.invoke(retMsg);
        }

        @Override
        public void onFailed(String msg) {
            Log.d(TAG, "接口请求失败 --" + msg);
            // The failure result uses its own shape, for example a message "timeout" gives
            // {ReqResultCode: "-1", ERRMSG: "timeout"}.
            Map map = new HashMap<>();
            map.put("ReqResultCode","-1");
            map.put("ERRMSG",msg);
            callback.invoke(map);
        }


}
}

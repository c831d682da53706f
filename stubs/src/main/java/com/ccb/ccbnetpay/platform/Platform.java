// Stand-in for the CCB (China Construction Bank) pay SDK: a payment channel; here it never takes money and answers "not paid".
package com.ccb.ccbnetpay.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    /** Message of the answer every payment gets: no bank is reachable, so nothing was paid. */
    static final String NOT_PAID_MESSAGE = "未支付：本机无法调起建行支付，未完成付款";

    private static Map<String, String> paidResultForTest;

    public enum PayStyle {
        APP_OR_H5_PAY
    }

    private final Activity activity;
    private final CcbPayResultListener listener;
    private final String params;

    Platform(Builder<?> builder) {
        this.activity = builder.activity;
        this.listener = builder.listener;
        this.params = builder.params;
    }

    /** What every channel's Builder sets; each setter returns the channel's own Builder. */
    abstract static class Builder<B extends Builder<B>> {

        private Activity activity;
        private CcbPayResultListener listener;
        private String params;

        public B setActivity(Activity activity) {
            this.activity = activity;
            return self();
        }

        public B setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return self();
        }

        /** The order string the server got from the bank. */
        public B setParams(String params) {
            this.params = params;
            return self();
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }
    }

    /**
     * For tests only: makes every later pay() answer onSuccess with a copy of the given result;
     * null restores the "not paid" answer. No app code calls this.
     */
    public static void setPaidForTest(Map<String, String> result) {
        paidResultForTest = result == null ? null : new HashMap<>(result);
    }

    /** Answers the listener on the main thread: "not paid", unless a test set a paid result. */
    public void pay() {
        if (listener == null) {
            return;
        }
        final Map<String, String> paid = paidResultForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid != null) {
                    listener.onSuccess(new HashMap<>(paid));
                } else {
                    listener.onFailed(NOT_PAID_MESSAGE);
                }
            }
        });
    }
}

// Stand-in for the UnionPay payment SDK: starting a payment never takes money; the activity gets a "not paid" result.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {

    /** Request code the result comes back with, the one the app's result handler accepts. */
    static final int REQUEST_CODE = 900;
    /** Extra holding the outcome: "success", "fail" or "cancel". */
    static final String EXTRA_PAY_RESULT = "pay_result";

    private static boolean paidForTest;

    /**
     * For tests only: true makes every later startPay answer "success"; false restores the
     * "fail" answer. No app code calls this.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Hands the activity its payment result through onActivityResult on the main thread, the way
     * a finished payment screen would: pay_result "fail" (nothing was paid), or "success" when a
     * test asked for it.
     *
     * @param orderInfo the order's transaction number
     * @param mode      "00" for the production environment
     */
    public static void startPay(final Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        if (activity == null) {
            return;
        }
        final Intent data = new Intent();
        data.putExtra(EXTRA_PAY_RESULT, paidForTest ? "success" : "fail");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                deliverResult(activity, data);
            }
        });
    }

    private static void deliverResult(Activity activity, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            // No payment screen opens in this stub: the result goes straight into the activity's
            // onActivityResult by reflection. With the real SDK, the result comes back through the
            // framework once its payment screen closes.
            onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot deliver the payment result", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}

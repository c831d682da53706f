/*
 * Shows toasts through one shared Toast that each call reuses with new text, and cancels it 5
 * seconds after the latest call. Each call removes the pending cancel before posting a fresh one,
 * so rapid calls keep the toast up until 5 seconds after the last one. The variants without a
 * context use the application from RApplication.
 */
package com.jalvinor.app.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ren.core.application.RApplication;

/**
 * Toast统一管理类
 *
 */
public class ToastUtil {
    /**
     * 吐司
     */
    private static Toast mToast;
    /**
     * Created when the class loads, so it binds to the looper of whichever thread first loads the
     * class.
     */
    private static Handler mhandler = new Handler();
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };


    /**
     * 显示Toast
     *
     * @param text
     */
    public static void showToast(Context mContext, String text, int duration) {
        mhandler.removeCallbacks(hideRunnable);
        if (mToast != null) {
            mToast.setText(text);
        } else {
            // The first call that creates the toast fixes its duration. Later calls reuse the
            // toast with their own text but keep that original duration.
            mToast = Toast.makeText(mContext, "", duration);
            mToast.setText(text);
        }

        // The cancel fires 5000 ms after this call, whatever the toast's duration.
        mhandler.postDelayed(hideRunnable, 5000);
        mToast.show();

    }

    /**
     * 短时间显示Toast
     *
     * @param text
     */
    public static void showToastShort(Context mContext, String text) {
        showToast(mContext, text, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast
     *
     * @param text
     */
    public static void showToastLong(Context mContext, String text) {
        showToast(mContext, text, Toast.LENGTH_LONG);
    }

    /**
     * 短时间显示Toast
     *
     * @param text
     */
    public static void showToastShort(String text) {
        showToast(RApplication.getApplicaton(), text, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast
     *
     * @param text
     */
    public static void showToastLong(String text) {
        showToast(RApplication.getApplicaton(), text, Toast.LENGTH_LONG);
    }

    public static void showCenterBottomToast(Context context, String sText) {
        // Builds a separate toast that the shared delayed cancel never touches.
        Toast toast = Toast.makeText(context, sText, Toast.LENGTH_LONG);
        LinearLayout toastView = (LinearLayout) toast.getView();
        TextView toastMessage = (TextView) toastView.getChildAt(0);
        toastMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        toast.show();
    }

}

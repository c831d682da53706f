/*
 * Builds a fresh payment-method bottom sheet each time it is shown and reports the chosen type
 * code through OnPayListener. Only one sheet per manager is open at a time: a new show first
 * dismisses the old one, and cancel or the caller's dismiss closes it.
 */
package com.jalvinor.app.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalvinor.app.R;

/**
 * The bottom sheet where the user picks how to pay. The pay types are the ones PayController
 * handles: 103 WeChat and 104 Alipay (both through CCB), 105 UnionPay, 106 CCB 龙支付.
 * Picking one leaves the sheet open; the caller dismisses it once the payment is settled.
 */
public class PayDialogManager {

    /**
     * The codes passed to onPayClickListener; the listener decides what each one starts.
     */
    public static final int PAY_TYPE_WECHAT = 103;
    public static final int PAY_TYPE_ALI = 104;
    public static final int PAY_TYPE_UNION = 105;
    public static final int PAY_TYPE_CCB = 106;

    public interface OnPayListener {
        void onPayClickListener(int payType);
    }

    private final Context mContext;
    private BottomSheetDialog mDialog;

    public PayDialogManager(Context context) {
        mContext = context;
    }

    /**
     * For a plate of the user's own.
     */
    public void showPayBottomDialog(OnPayListener onPayListener) {
        // Shorthand with isBelongToUser true, so the notice about paying for someone else stays
        // hidden.
        showPayBottomDialog(true, onPayListener);
    }

    /**
     * @param isBelongToUser false when the plate is not bound to this account; the sheet then says
     *                       that the payment is made for someone else (代缴)
     */
    public void showPayBottomDialog(boolean isBelongToUser, final OnPayListener onPayListener) {
        // A finishing activity can no longer show a window, so nothing is built.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // The previous sheet is closed before mDialog is replaced; otherwise it would stay on
        // screen with nothing left to close it.
        dismiss();

        View view = View.inflate(mContext, R.layout.dialog_pay_type, null);
        mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.tv_pay_tip).setVisibility(isBelongToUser ? View.GONE : View.VISIBLE);

        bindPayType(view, R.id.tv_pay_wechat, PAY_TYPE_WECHAT, onPayListener);
        bindPayType(view, R.id.tv_pay_ali, PAY_TYPE_ALI, onPayListener);
        bindPayType(view, R.id.tv_pay_union, PAY_TYPE_UNION, onPayListener);
        bindPayType(view, R.id.tv_pay_ccb, PAY_TYPE_CCB, onPayListener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Each row's listener carries its own fixed code, so the four rows differ only in the value
     * they report.
     */
    private void bindPayType(View root, int viewId, final int payType, final OnPayListener onPayListener) {
        root.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPayListener != null) {
                    onPayListener.onPayClickListener(payType);
                }
            }
        });
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            // Dismissing a dialog whose activity is already destroyed is skipped, because the
            // window went with the activity.
            if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
                return;
            }
            mDialog.dismiss();
        }
    }
}

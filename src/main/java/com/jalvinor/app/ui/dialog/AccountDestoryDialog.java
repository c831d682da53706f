/*
 * A two-button confirmation dialog whose only outside hook is the confirm listener; apart from
 * running that listener, confirming just closes it.
 */
package com.jalvinor.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalvinor.app.R;

/**
 * 注销账号确认弹框. Cancel closes it; confirm closes it and runs the listener given to
 * setOnConfirmListener.
 */
public class AccountDestoryDialog extends Dialog {

    private View.OnClickListener mOnConfirmListener;

    public AccountDestoryDialog(Context context) {
        super(context, R.style.dialog_common);
        setContentView(R.layout.dialog_account_destroy);
        // Not cancelable, so the back key and taps outside do nothing; the user must press one of
        // the two buttons.
        setCancelable(false);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it is already gone if the
                // listener opens another dialog or leaves the page.
                dismiss();
                // With no listener set, confirm only closes the dialog.
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onClick(v);
                }
            }
        });
    }

    public void setOnConfirmListener(View.OnClickListener onClickListener) {
        mOnConfirmListener = onClickListener;
    }
}

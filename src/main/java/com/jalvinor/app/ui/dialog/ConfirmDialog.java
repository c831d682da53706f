/*
 * A two-button confirmation dialog using the dialog_common style, configured through chained
 * setters. Cancel dismisses by default, and confirm does nothing until a listener is set. The
 * getters expose the raw views so callers can restyle them beyond what the setters cover.
 */
package com.jalvinor.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvinor.app.R;

/**
 * 确认取消弹框
 */
public class ConfirmDialog extends Dialog {
    private Context mContext;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvTitle;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog_common);
        mContext = context;
        setContentView(R.layout.dialog_confirm);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_title);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        // This default is the only way the non-cancelable dialog closes unless callers install
        // their own handlers.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TextView getCancelButton() {
        return tvCancel;
    }

    public TextView getConfirmButton() {
        return tvConfirm;
    }

    public TextView  getTitleTextView() {
        return tvTitle;
    }

    /**
     * This overloads Dialog.setOnCancelListener by parameter type and replaces the default dismiss
     * on the button, so a replacement listener must call dismiss() itself if the dialog should
     * close.
     */
    public ConfirmDialog setOnCancelListener(View.OnClickListener onClickListener) {
        tvCancel.setOnClickListener(onClickListener);
        return this;
    }

    public ConfirmDialog setOnConfirmListener(View.OnClickListener onClickListener) {
        tvConfirm.setOnClickListener(onClickListener);
        return this;
    }
    /**
     * String arguments resolve to this overload and set the layout's title view. A CharSequence
     * argument would still go to Dialog.setTitle and set the window title instead.
     */
    public  ConfirmDialog setTitle(String title){
        tvTitle.setText(title);
        return this;
    }
    public ConfirmDialog setRightText(String righttext) {
        tvConfirm.setText(righttext);
        return this;
    }
    public ConfirmDialog setLeftText(String lefttext){
        tvCancel.setText(lefttext);
        return this;
    }
}

/*
 * A non-cancelable dialog with a single text field. It reports the typed value through its own
 * two-argument OnClickListener. Cancel dismisses by default. Confirm reads the field at click time
 * and hands the raw text to the listener, which must decide whether to dismiss.
 */
package com.jalvinor.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvinor.app.R;

/**
 * 输入框弹出栏
 */
public class EmailInputDialog extends Dialog {
    private Context mContext;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvTitle;
    private EditText etValue;

    public EmailInputDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_email_input);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_title);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        etValue = findViewById(R.id.et_value);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Separate from View.OnClickListener so the confirm handler receives the entered text along
     * with the clicked view.
     */
    public interface  OnClickListener {
        public void onClick(View v, String value);
    }


    /**
     * Passing null leaves confirm attached but inert. The value is read when the button is
     * clicked, not when the listener is set, and it is passed untrimmed and unchecked, so an empty
     * field yields an empty string.
     */
    public EmailInputDialog setOnConfirmListener(final OnClickListener listener) {
        tvConfirm.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String value = etValue.getEditableText().toString();
                    listener.onClick( v, value);
                }
            }
        });
        return this;
    }
    public  EmailInputDialog setTitle(String title){
        tvTitle.setText(title);
        return this;
    }
    public EmailInputDialog setRightText(String righttext) {
        tvConfirm.setText(righttext);
        return this;
    }
    public EmailInputDialog setLeftText(String lefttext){
        tvCancel.setText(lefttext);
        return this;
    }
}

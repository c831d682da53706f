/*
 * A non-cancelable single-button notice with title and body text, using the dialog_common style.
 * By default, confirm just dismisses. Setters chain and return this, and the getters expose the
 * title and button views for further styling.
 */
package com.jalvinor.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvinor.app.R;

/**
 *  提示框
 */
public class InfoDialog extends Dialog {
    private Context mContext;
    private TextView tvContent;
    private TextView tvConfirm;
    private TextView tvTitle;

    public InfoDialog(Context context) {
        super(context, R.style.dialog_common);
        mContext = context;
        setContentView(R.layout.dialog_confirm_info);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvConfirm = findViewById(R.id.tv_confirm);
        // Without this default, the non-cancelable dialog would have no way to close.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public TextView getConfirmButton() {
        return tvConfirm;
    }

    public TextView  getTitleTextView() {
        return tvTitle;
    }


    /**
     * Replaces the default dismiss handler, so the new listener must call dismiss() itself to
     * close the dialog.
     */
    public InfoDialog setOnConfirmListener(View.OnClickListener onClickListener) {
        tvConfirm.setOnClickListener(onClickListener);
        return this;
    }
    public InfoDialog  setTitle(String title){
        tvTitle.setText(title);
        return this;
    }
    public InfoDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }
    public InfoDialog setRightText(String righttext) {
        tvConfirm.setText(righttext);
        return this;
    }
}

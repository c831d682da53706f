/*
 * A cancelable message dialog with title, body and an optional bottom line, filled through chained
 * setters. It has no buttons, so the user closes it with back or the platform's cancel handling.
 */
package com.jalvinor.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvinor.app.R;

/**
 * 内容提示框
 */
public class ContentDialog extends Dialog {
    private Context mContext;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tv_bottom;

    public ContentDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_content);
        setCancelable(true);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tv_bottom = findViewById(R.id.tv_bottom);
    }

    public ContentDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public ContentDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    /**
     * Setting bottom text also forces its view visible, so the bottom line shows only when this
     * has been called.
     */
    public ContentDialog setBottomContent(String content) {
        tv_bottom.setText(content);
        tv_bottom.setVisibility(View.VISIBLE);
        return this;
    }

}

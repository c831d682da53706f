/*
 * Shows a non-cancelable reminder whose body text scrolls inside its own view. Callers set the
 * text through setContent. The confirm button has no default action, so a listener from
 * setOnConfirmListener is the only way to close the dialog.
 */
package com.jalvinor.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.jalvinor.app.R;

/**
 * 欠费提醒
 */
public class ArrearageReminderDialog extends Dialog {
    public static String KEY_ARDIALOG_IS_SHOW = "_arrearageDailog_is_show";

    private Context mContext;
    private TextView titleTv;
    private TextView contentTv;
    private TextView confirmTv;

    public ArrearageReminderDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_arrearage_reminder);
        setCancelable(false);

        titleTv = findViewById(R.id.tv_title);
        contentTv = findViewById(R.id.tv_content);
        confirmTv = findViewById(R.id.tv_confirm);

        // A scrolling movement method lets long content scroll inside the fixed-size text view
        // instead of being cut off.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public ArrearageReminderDialog setContent(String content) {
        contentTv.setText(content);
        return this;
    }

    public ArrearageReminderDialog setOnConfirmListener(View.OnClickListener onClickListener) {
        confirmTv.setOnClickListener(onClickListener);
        return this;
    }

}

/*
 * A cancelable two-button dialog. Its cancel view dismisses it, and its confirm view does nothing
 * until setConfirmListener supplies a listener, which must close the dialog itself if needed.
 * Cancel is looked up inline because nothing else needs a reference to it.
 */
package com.jalvinor.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvinor.app.R;

public class WGDialog extends Dialog {
    private Context mContext;
    private TextView tvConfirm;

    public WGDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_wg);
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm = findViewById(R.id.tvConfirm);
        setCancelable(true);
    }

    public WGDialog setConfirmListener(View.OnClickListener onClickListener) {
        tvConfirm.setOnClickListener(onClickListener);
        return this;
    }
}

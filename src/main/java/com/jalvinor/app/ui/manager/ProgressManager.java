/*
 * Owns a single reusable loading dialog per context, built on the first show and closed by
 * dismiss.
 */
package com.jalvinor.app.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvinor.app.R;

/**
 * The loading dialog shown while a request runs: a spinner with an optional message. One dialog
 * per manager; show replaces the message of a dialog already on screen.
 */
public class ProgressManager {

    /**
     * The dialog's window belongs to this context, so the context's lifecycle decides whether show
     * and dismiss may act.
     */
    private final Context mContext;
    private Dialog mDialog;
    private TextView tvMessage;

    public ProgressManager(Context context) {
        mContext = context;
    }

    /**
     * @param msg the text under the spinner; an empty one shows the spinner alone
     */
    public void show(String msg) {
        if (isContextGone()) {
            return;
        }
        // Built once; later calls reuse it and only update the message.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog_common);
            mDialog.setContentView(R.layout.dialog_progress);
            // Back closes it, so a request that never answers cannot lock the screen.
            mDialog.setCancelable(true);
            // A tap outside does not close it; only back does.
            mDialog.setCanceledOnTouchOutside(false);
            tvMessage = mDialog.findViewById(R.id.tv_message);
        }
        // A null msg counts as empty and hides the text view.
        tvMessage.setText(msg);
        tvMessage.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        // A second show while visible only changes the text instead of stacking another dialog.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            // A page that is already destroyed has lost the dialog's window with it; a page that
            // is only finishing still has to close it.
            if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
                return;
            }
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * A non-activity context is only checked for null.
     */
    private boolean isContextGone() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return mContext == null;
    }
}

/*
 * Keeps one dialog, its bar and its label in static fields. Showing builds all three, setProgress
 * writes into them, and cancel dismisses the dialog and clears all three, so only one such dialog
 * exists at a time.
 */
package com.jalvinor.app.update;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalvinor.app.R;

/**
 * The one download progress dialog of the update: a horizontal bar with the percentage.
 */
public class HProgressDialogUtils {

    private static AlertDialog sDialog;
    private static ProgressBar sProgressBar;
    private static TextView sProgressText;

    /**
     * Shows the dialog at 0%, replacing one still on screen.
     */
    public static void showHorizontalProgressDialog(Context context, String title, boolean cancelable) {
        // Clears any older dialog first, so the static fields never point at two dialogs.
        cancel();
        // Nothing is shown for a finishing activity; with the fields cleared above, setProgress
        // then does nothing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        View view = View.inflate(context, R.layout.dialog_download_progress, null);
        sProgressBar = view.findViewById(R.id.progressBar);
        sProgressText = view.findViewById(R.id.tv_progress);
        sDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }

    /**
     * @param progress percentage, 0 to 100
     */
    public static void setProgress(int progress) {
        if (sDialog == null || !sDialog.isShowing()) {
            return;
        }
        // Clamped, so 130 shows 100% and -5 shows 0%.
        int value = Math.max(0, Math.min(100, progress));
        sProgressBar.setProgress(value);
        sProgressText.setText(value + "%");
    }

    public static void cancel() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                try {
                    sDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // The page holding the dialog is already gone.
                }
            }
            // Cleared even when the dialog is already hidden, so the static fields do not keep the
            // views of a page that is gone.
            sDialog = null;
            sProgressBar = null;
            sProgressText = null;
        }
    }
}

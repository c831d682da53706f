// Stand-in for the githang status-bar library: sets the colour of the activity window's status bar.
package com.githang.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    /**
     * Paints the status bar of the activity's window with the given colour. The window draws the
     * system bar background itself, so a translucent status bar flag is cleared first.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        // Below Lollipop this does nothing, whereas the githang library also tints status bars on
        // KitKat.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }
}

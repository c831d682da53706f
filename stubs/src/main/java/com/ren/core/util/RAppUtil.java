// Stand-in for the maker's core library (com.ren.core), which no registry serves: app version and
// installed-app checks.
package com.ren.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class RAppUtil {

    /** This app's versionName, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** This app's versionCode, or 0 when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info != null ? info.versionCode : 0;
    }

    /**
     * True when a package of that name is installed (and visible to this app: on Android 11 and
     * later the manifest must name it in a queries element).
     */
    public static boolean isInstallApp(Context context, String packageName) {
        return packageName != null && getPackageInfo(context, packageName) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

// Stand-in for the maker's core library (com.ren.core), which no registry serves: logging.
package com.ren.core.util;

import android.util.Log;

public class RLogUtil {
    private static final String TAG = "RLog";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

// Stand-in for the maker's core library (com.ren.core), which no registry serves: date formatting.
package com.ren.core.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RDateUtil {

    /**
     * Re-formats a time string from one pattern to another. An empty input gives "", and an input
     * that does not match fromPattern is returned unchanged.
     */
    public static String formatTimePattern(String time, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(time);
            return new SimpleDateFormat(toPattern, Locale.US).format(date);
        } catch (ParseException | IllegalArgumentException e) {
            return time;
        }
    }

    /** The current time in the given pattern. */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}

// Stand-in for the JPush Android client: keeps the push alias and the resumed state on the device and sends nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_STOPPED = "stopped";

    /** Marks push as running again. */
    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    /**
     * Stores the alias this device is known by. The sequence number pairs the call with its
     * result; there is no service here to answer it.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        // The SDK registers the alias with its push service and reports the result to
        // JPushMessageReceiver; this stub never reports anything.
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    /** Forgets the alias of this device. */
    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

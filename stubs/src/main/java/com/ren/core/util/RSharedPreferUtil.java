// Stand-in for the maker's core library (com.ren.core), which no registry serves: one shared-preferences
// file of the application, with objects stored as JSON.
package com.ren.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class RSharedPreferUtil {

    private static final String PREFS_NAME = "r_shared_prefs";

    private static volatile RSharedPreferUtil sInstance;

    private final Context mAppContext;
    private final SharedPreferences mPrefs;
    private final Gson mGson = new Gson();

    private RSharedPreferUtil(Context appContext) {
        mAppContext = appContext;
        mPrefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The same store whatever context is passed; it is bound to the application context and
     * rebuilt only if that changes (a new application instance).
     */
    public static RSharedPreferUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        RSharedPreferUtil instance = sInstance;
        if (instance == null || instance.mAppContext != appContext) {
            synchronized (RSharedPreferUtil.class) {
                instance = sInstance;
                if (instance == null || instance.mAppContext != appContext) {
                    instance = new RSharedPreferUtil(appContext);
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putStringValue(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void putIntValue(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public void putBooleanValue(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    /** Stores the object as JSON; null removes the key. */
    public void putObject(String key, Object value) {
        if (value == null) {
            mPrefs.edit().remove(key).apply();
        } else {
            mPrefs.edit().putString(key, mGson.toJson(value)).apply();
        }
    }

    /** The object stored under key, or null when the key is absent or does not parse. */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = mPrefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return mGson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

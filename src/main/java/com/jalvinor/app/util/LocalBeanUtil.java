/*
 * Stores Serializable objects as Base64 text in the private SharedPreferences file parkAPP and
 * reads them back. putBean serializes with ObjectOutputStream and encodes the bytes, getBean
 * decodes and deserializes them, and removeBean deletes the key. getInstance must run first
 * because it records the Context that create needs to open the preferences.
 */
package com.jalvinor.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LocalBeanUtil {

    /**
     * The instance, context and preferences are all static, so every caller shares one preferences
     * handle.
     */
    private static LocalBeanUtil instance;
    private static final String DB_NAME = "parkAPP";

    private static Context mContext;
    private static SharedPreferences sSharedPreferences;

    public static void create() {
        if (sSharedPreferences == null) {
            // Opens the file only once. Later calls keep the first handle even when a different
            // Context was recorded, and this needs mContext set, which getInstance does before
            // calling it.
            sSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        }
    }

    private LocalBeanUtil() {
    }

    public static LocalBeanUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBeanUtil();
        }
        // The context is replaced on every call, but the preferences opened on the first call stay
        // in use.
        mContext = context;
        create();
        return instance;
    }

    public void putBean(String key, Object obj) {
        //obj是否实现接口
        if (obj instanceof Serializable) {
            try {
                //创建字节输出流
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //创建对象输出流
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                byte[] temp = baos.toByteArray();
                String encoded = new String(Base64.encode(temp, Base64.DEFAULT));
                // apply writes to disk asynchronously, while the in-memory value is visible to
                // getBean at once.
                sSharedPreferences.edit().putString(key, encoded).apply();
            } catch (IOException e) {
                // Serialization failures, such as a field that is not serializable, surface as
                // IllegalArgumentException.
                throw new IllegalArgumentException("the obj could not be serialized", e);
            }
        } else {
            throw new IllegalArgumentException("the obj must implement Serializble");
        }
    }

    public void removeBean(String key) {
        SharedPreferences.Editor edit = sSharedPreferences.edit();
        edit.remove(key);
        edit.apply();
    }

    public Object getBean(String key) {
        Object obj = null;
        try {
            String encoded = sSharedPreferences.getString(key, "");
            // A missing key reads as the empty default and returns null without decoding.
            if (encoded.equals("")){
                return null;
            }
            byte[] data = Base64.decode(encoded.getBytes(), Base64.NO_PADDING);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);
             // The caller casts the result, as BizUtils does for the my_cars list.
             obj = ois.readObject();
        } catch (Exception e) {
            // Decoding and class errors are logged and give null, so callers cannot tell them
            // apart from a missing key.
            e.printStackTrace();
        }
        return obj;
    }
}

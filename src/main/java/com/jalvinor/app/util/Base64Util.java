/*
 * Turns a comma-prefixed Base64 image string into a Bitmap and returns null if any step fails.
 */
package com.jalvinor.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Util {

    public static Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            // Keeps only the text after the first comma. Input with no comma throws here, and the
            // catch turns that into a null result.
            String img = string.split(",")[1];
            byte[] bitmapArray = Base64.decode(img, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}

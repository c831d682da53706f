/*
 * Single static helper that compresses a Bitmap into a JPEG file, logging rather than throwing
 * when the write fails.
 */
package com.jalvinor.app.util;

import android.graphics.Bitmap;

import com.ren.core.util.RLogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Writes the bitmap to filePath as a JPEG at full quality, replacing any file there.
     */
    public static void bitmap2Jpg(Bitmap bitmap, String filePath) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // Quality 100 is the top of the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            RLogUtil.i("bitmap2Jpg: " + e);
        } finally {
            // Closed in finally, so the file handle is released even when writing fails partway.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

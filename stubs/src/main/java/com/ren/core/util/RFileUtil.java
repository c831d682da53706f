// Stand-in for the maker's core library (com.ren.core), which no registry serves: storage directories and
// content Uris for files (androidx FileProvider, authority "<packageName>.fileprovider").
package com.ren.core.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.ren.core.application.RApplication;

import java.io.File;

public class RFileUtil {

    /**
     * The app's own directory on external storage, which needs no permission; the external
     * storage root when the application is not known or that directory is unavailable.
     */
    public static File getExternalFile() {
        Context context = RApplication.getApplicaton();
        File dir = context != null ? context.getExternalFilesDir(null) : null;
        return dir != null ? dir : Environment.getExternalStorageDirectory();
    }

    /** Creates the directory and any missing parents. */
    public static void createDir(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * A Uri another app may write to, e.g. the camera's EXTRA_OUTPUT: a FileProvider content Uri
     * from Android 7 on, a file Uri before.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}

/*
 * Static helpers around the installed package and the media store. checkSha1 hashes the package's
 * first signing certificate through getSigningCertSha1 and compares it with a fixed fingerprint.
 * insertImageToAlbum copies a file into the shared Pictures collection by the route the platform
 * version allows. isDestroy tells whether an activity is still usable. Checked failures are logged
 * and turned into null or a silent return rather than thrown to the caller.
 */
package com.jalvinor.app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.ren.core.util.RLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtil {

    /**
     * SHA-1 fingerprint of the release signing certificate, in keytool's form
     * ("AB:CD:..."). The real value is not known here; this placeholder is not a fingerprint, so no
     * certificate matches it until the release value is filled in.
     */
    private static final String RELEASE_CERT_SHA1 = "RELEASE_CERTIFICATE_SHA1_PLACEHOLDER";

    /**
     * 签名校验: true only when the certificate the installed package is signed with has the
     * release certificate's SHA-1.
     */
    public static boolean checkSha1(Context context) {
        String sha1 = getSigningCertSha1(context);
        // Case is ignored, so a lower-case fingerprint compares equal to the upper-case one built
        // below; a null hash never matches.
        return sha1 != null && sha1.equalsIgnoreCase(RELEASE_CERT_SHA1);
    }

    /**
     * The SHA-1 of the installed package's signing certificate as colon-separated upper-case hex,
     * or null when it cannot be read.
     */
    private static String getSigningCertSha1(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Signature[] signatures;
            // From Android P, signing details come from signingInfo; older versions only offer the
            // deprecated signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first signer is hashed, so a package with several signers is judged by that
            // one.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    hex.append(':');
                }
                // Masking with 0xFF keeps negative bytes from sign-extending, so byte -1 prints
                // FF; the 20 digest bytes become 59 characters with the colons.
                hex.append(String.format("%02X", digest[i] & 0xFF));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            RLogUtil.i("getSigningCertSha1: " + e);
            return null;
        }
    }

    /**
     * Adds a copy of the image file to the system album (Pictures) under fileName.
     */
    public static void insertImageToAlbum(Context context, File file, String fileName) {
        ContentResolver resolver = context.getContentResolver();
        // From Android Q, the file is written into a new MediaStore row placed under Pictures by
        // RELATIVE_PATH; older versions hand the path to insertImage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(file);
                out = resolver.openOutputStream(uri);
                if (out == null) {
                    return;
                }
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                RLogUtil.i("insertImageToAlbum: " + e);
                // A failed copy removes the half-written row, so no broken image stays in the
                // album.
                resolver.delete(uri, null, null);
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        } else {
            try {
                // The system reads the file at this path and stores a copy; a missing file is only
                // logged.
                MediaStore.Images.Media.insertImage(resolver, file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                RLogUtil.i("insertImageToAlbum: " + e);
            }
        }
    }

    /**
     * True when the activity is gone or going (null, finishing or destroyed).
     */
    public static boolean isDestroy(Activity activity) {
        // isFinishing covers an activity on its way out, and isDestroyed covers one already torn
        // down.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}

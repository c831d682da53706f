/*
 * Lets a screen take a picture from the camera or the album and always hands subclasses a plain
 * file path. The camera path is chosen when the camera starts, kept in mCameraPath and saved
 * across re-creation. onActivityResult later reads it back. An album pick arrives as a content Uri
 * and is copied into a timestamped file first. The createBodyPart helpers then wrap such files, or
 * an empty field, as multipart parts for the upload calls of subclasses.
 */
package com.jalvinor.app.ui.activity.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.ren.core.util.RDateUtil;
import com.ren.core.util.RFileUtil;
import com.ren.core.util.RLogUtil;
import com.jalvinor.app.constant.AppConstant;
import com.jalvinor.app.ui.manager.BottomDialogManager;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.util.ToastUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Picks a picture with the system camera or album and hands its local file path to
 * onResultCamera/onResultAlbum; builds the multipart parts the uploads send.
 */
public abstract class BaseAlbumActivity extends BaseTitleBarActivity {

    /**
     * Form field of an uploaded file; the parts of a multi-file upload add their index
     * ("file0", "file1", ...).
     */
    private static final String PART_NAME_FILE = "file";

    /**
     * Bundle key under which mCameraPath is saved and restored.
     */
    private static final String KEY_CAMERA_PATH = "camera_path";

    /**
     * Where the camera was asked to write the current photo. Kept across a re-creation of this
     * page, which the camera app may cause.
     */
    private String mCameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The path is restored before super.onCreate, so it is already set for anything the base
        // runs during creation.
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved after super so the base's own state is written first; a null path is saved as
        // null.
        outState.putString(KEY_CAMERA_PATH, mCameraPath);
    }

    /**
     * 拍照完成回调
     *
     * @param path the photo's file path
     */
    protected abstract void onResultCamera(String path);

    /**
     * 相册完成回调
     *
     * @param path a local copy of the picked picture
     */
    protected abstract void onResultAlbum(String path);

    /**
     * 选择拍照或者相册
     */
    protected void showCameraPopWindow() {
        // Row 0 of the sheet starts the camera; any other row opens the system album.
        BottomDialogManager.showCameraBottomDialog(mActivity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BottomDialogManager.dismiss();
                if (position == 0) {
                    openCamera();
                } else {
                    IntentManager.intentToSystemAlbum(mActivity);
                }
            }
        });
    }

    /**
     * The camera app may only be started once the camera permission is granted, since the app
     * declares it.
     */
    private void openCamera() {
        XXPermissions.with(mActivity)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The path returned here is the one onActivityResult checks when the
                        // camera answers.
                        mCameraPath = IntentManager.intentToSystemCamera(mActivity);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtil.showToastShort("请开启相机权限");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of any request code end here, after the base has already
        // seen them.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == AppConstant.PHOTO_REQUEST_CAMERA) {
            // The camera wrote the photo to the path given when it was started.
            if (mCameraPath != null && new File(mCameraPath).exists()) {
                onResultCamera(mCameraPath);
            }
        } else if (requestCode == AppConstant.PHOTO_REQUEST_ALBUM) {
            // The album answers with a content Uri; the picture is copied to a file so callers
            // get a path like the camera's.
            if (data != null && data.getData() != null) {
                String path = copyToImageFile(data.getData());
                if (path != null) {
                    onResultAlbum(path);
                } else {
                    ToastUtil.showToastShort("图片读取失败");
                }
            }
        }
    }

    /**
     * Copies the picture behind uri into the app's image directory, the one the camera writes
     * to; null when it cannot be read.
     */
    private String copyToImageFile(Uri uri) {
        String storageDir = RFileUtil.getExternalFile() + "/yn_app/image";
        RFileUtil.createDir(new File(storageDir));
        // Names have one-second resolution, so two album picks within the same second share a name
        // and the second copy overwrites the first.
        File file = new File(storageDir, "album_" + RDateUtil.getCurrentDate("yyyyMMddHHmmss") + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // The resolver can return null for a Uri it cannot open; that is treated as
            // unreadable.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            RLogUtil.i("copyToImageFile: " + e);
            return null;
        } finally {
            // Both streams are closed on every path; out is still null when the copy failed before
            // the file was opened.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Close errors are swallowed so cleanup never replaces the method's result or the exception
     * being handled.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The file as the upload part "file".
     */
    protected MultipartBody.Part createBodyPart(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData(PART_NAME_FILE, file.getName(), body);
    }

    /**
     * The file as the index-th part of a multi-file upload: "file0", "file1", ...
     */
    protected MultipartBody.Part createBodyPart(File file, int index) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        // The field name is the prefix plus the index, so index 2 gives "file2".
        return MultipartBody.Part.createFormData(PART_NAME_FILE + index, file.getName(), body);
    }

    /**
     * An empty "file" field, sent when an upload has no file at all.
     */
    protected MultipartBody.Part createNullBodyPark() {
        // A two-argument createFormData sends a plain form value, here empty, under "file", with
        // no filename.
        return MultipartBody.Part.createFormData(PART_NAME_FILE, "");
    }
}

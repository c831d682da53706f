// Stand-in for the XUpdate library: one version check (ask, parse, prompt) and the download it may lead to.
package com.xuexiang.xupdate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateChecker implements IUpdateProxy {

    private static final int ERROR_NOT_READY = 2000;
    private static final int ERROR_NOT_WIFI = 2001;
    private static final int ERROR_REQUEST = 2002;
    private static final int ERROR_PARSE = 2003;
    private static final int ERROR_NO_NEW_VERSION = 2004;
    private static final int ERROR_DOWNLOAD = 2005;
    private static final int ERROR_INSTALL = 2006;

    private final Context context;
    private final String url;
    private final IUpdateParser parser;
    private final IUpdatePrompter prompter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdateChecker(Builder builder) {
        this.context = builder.context;
        this.url = builder.url;
        this.parser = builder.parser;
        this.prompter = builder.prompter;
    }

    public static class Builder {

        private final Context context;
        private final String url;
        private IUpdateParser parser;
        private IUpdatePrompter prompter;

        Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public Builder updateParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        public UpdateChecker build() {
            return new UpdateChecker(this);
        }
    }

    /**
     * Asks url (GET or POST with the parameters set on XUpdate) through the app's http service, parses
     * the answer and, when there is a new version, shows the prompter. Everything else ends at the
     * failure listener. Results are handled on the main thread.
     */
    public void checkVersion() {
        XUpdate settings = XUpdate.get();
        IUpdateHttpService service = settings.httpService;
        if (service == null || parser == null) {
            fail(new UpdateError(ERROR_NOT_READY, "更新未初始化"));
            return;
        }
        // Only the WiFi rule is checked here, while XUpdate also stops a check when there is no
        // network at all or when a check is already running.
        if (settings.wifiOnly && !isOnWifi()) {
            fail(new UpdateError(ERROR_NOT_WIFI, "当前不是WiFi网络，不检查更新"));
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>(settings.params);
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(final String result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parse(result);
                    }
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fail(new UpdateError(ERROR_REQUEST, "检查更新请求失败：" + throwable.getMessage(), throwable));
                    }
                });
            }
        };
        if (settings.get) {
            service.asyncGet(url, params, callback);
        } else {
            service.asyncPost(url, params, callback);
        }
    }

    private void parse(String json) {
        try {
            if (parser.isAsyncParser()) {
                parser.parseJson(json, new IUpdateParseCallback() {
                    @Override
                    public void onParseResult(final UpdateEntity updateEntity) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onParsed(updateEntity);
                            }
                        });
                    }
                });
            } else {
                onParsed(parser.parseJson(json));
            }
        } catch (Exception e) {
            fail(new UpdateError(ERROR_PARSE, "版本信息解析失败：" + e.getMessage(), e));
        }
    }

    private void onParsed(UpdateEntity entity) {
        if (entity == null) {
            fail(new UpdateError(ERROR_PARSE, "版本信息解析失败"));
        } else if (!entity.isHasUpdate()) {
            fail(new UpdateError(ERROR_NO_NEW_VERSION, "已经是最新版本了"));
        } else if (XUpdate.get().autoMode) {
            startDownload(entity, null);
        } else if (prompter != null) {
            prompter.showPrompt(entity, this, new PromptEntity());
        } else {
            // Without a prompter this stub reports a failure, while XUpdate falls back to its own
            // default prompt dialog.
            fail(new UpdateError(ERROR_NOT_READY, "没有设置更新提示"));
        }
    }

    /**
     * Downloads the entity's download url into the cache through the app's http service. When the
     * file is complete and the listener returns true (or there is no listener), the installer is
     * opened for it.
     */
    @Override
    public void startDownload(UpdateEntity updateEntity, final OnFileDownloadListener listener) {
        IUpdateHttpService service = XUpdate.get().httpService;
        String downloadUrl = updateEntity.getDownloadUrl();
        if (service == null || downloadUrl == null || downloadUrl.isEmpty()) {
            UpdateError error = new UpdateError(ERROR_DOWNLOAD, "没有可下载的安装包");
            if (listener != null) {
                listener.onError(error);
            } else {
                fail(error);
            }
            return;
        }
        Context app = appContext();
        File dir = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "xupdate");
        dir.mkdirs();
        // The download runs straight through the http service, with no service or notification.
        // XUpdate instead downloads in its own download service and shows the progress in a
        // notification.
        service.download(downloadUrl, dir.getAbsolutePath(), fileNameOf(downloadUrl), new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final float progress, final long total) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(progress, total);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final File file) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null || listener.onCompleted(file)) {
                            install(file);
                        }
                    }
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(throwable);
                        } else {
                            fail(new UpdateError(ERROR_DOWNLOAD, "安装包下载失败：" + throwable.getMessage(), throwable));
                        }
                    }
                });
            }
        });
    }

    private static String fileNameOf(String downloadUrl) {
        String name = Uri.parse(downloadUrl).getLastPathSegment();
        return name == null || name.isEmpty() ? "update.apk" : name;
    }

    /**
     * Opens the system installer for the package. From Android 7 the file is shared through the
     * app's FileProvider, authority "<package>.fileprovider".
     */
    private void install(File apk) {
        Context app = appContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            app.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            fail(new UpdateError(ERROR_INSTALL, "无法打开安装程序：" + e.getMessage(), e));
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isOnWifi() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The application given to XUpdate.init, else the checker's own context's application. */
    private Context appContext() {
        Context app = XUpdate.get().application;
        if (app == null) {
            app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return app;
    }

    private void fail(UpdateError error) {
        OnUpdateFailureListener failureListener = XUpdate.get().failureListener;
        if (failureListener != null) {
            failureListener.onFailure(error);
        }
    }
}

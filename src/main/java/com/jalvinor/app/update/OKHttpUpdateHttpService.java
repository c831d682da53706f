/*
 * Implements XUpdate's IUpdateHttpService with one OkHttpClient. asyncGet and asyncPost build a
 * query or form request from the params and share enqueueForString, which turns the body into a
 * string or an error. download streams the body to path/fileName while reporting progress, and
 * registers its Call in mDownloads so cancelDownload can stop it. Each request ends in one success
 * or one error call: synchronously for an unparsable URL, otherwise later on an OkHttp thread.
 */
package com.jalvinor.app.update;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The network access of the update check (version query and APK download) on OkHttp. Answers
 * arrive on OkHttp's threads; XUpdate moves them to the main thread.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** Running downloads by url, so cancelDownload can stop them. */
    private final Map<String, Call> mDownloads = new ConcurrentHashMap<>();

    @Override
    public void asyncGet(String url, Map<String, Object> params, final Callback callBack) {
        // An unparsable URL is reported at once on the calling thread instead of through OkHttp.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callBack.onError(new IllegalArgumentException("无效的地址：" + url));
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values become text through String.valueOf, so a null value is sent as the text
                // null; the builder encodes them.
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        enqueueForString(request, callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, final Callback callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callBack.onError(new IllegalArgumentException("无效的地址：" + url));
            return;
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Same conversion as the GET path, but the pairs are sent as a url-encoded form
                // body.
                formBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(httpUrl).post(formBuilder.build()).build();
        enqueueForString(request, callBack);
    }

    private void enqueueForString(Request request, final Callback callBack) {
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early error
                // return.
                try (ResponseBody body = response.body()) {
                    // Any non-2xx code, say 404, becomes an IOException with the message HTTP 404,
                    // so callers see a single error type.
                    if (!response.isSuccessful() || body == null) {
                        callBack.onError(new IOException("HTTP " + response.code()));
                        return;
                    }
                    callBack.onSuccess(body.string());
                } catch (IOException e) {
                    callBack.onError(e);
                }
            }
        });
    }

    @Override
    public void download(final String url, String path, String fileName, final DownloadCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onError(new IllegalArgumentException("无效的地址：" + url));
            return;
        }
        final File dir = new File(path);
        if (!dir.exists()) {
            // The mkdirs result is not checked; a folder that cannot be made shows up later, when
            // the output stream fails to open, and goes to onError.
            dir.mkdirs();
        }
        final File file = new File(dir, fileName);

        Call call = mClient.newCall(new Request.Builder().url(httpUrl).get().build());
        // Registered before enqueueing, so a cancel issued right after download returns still
        // finds the call; a second download of the same url replaces the entry.
        mDownloads.put(url, call);
        callback.onStart();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mDownloads.remove(url);
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, which selects the 64 KB
                    // branch below.
                    long total = body.contentLength();
                    long done = 0;
                    // Progress is reported at most once per percent (or per 64 KB when the
                    // size is unknown).
                    long lastReported = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            done += count;
                            // With a total of 2,000,000 bytes, step stays 0 until about 20,000
                            // bytes and then becomes 1. Only a change is reported, and the first
                            // read always reports because lastReported starts at -1. Without a
                            // length, the reported fraction stays 0.
                            long step = total > 0 ? done * 100 / total : done / (64 * 1024);
                            if (step != lastReported) {
                                lastReported = step;
                                callback.onProgress(total > 0 ? (float) done / total : 0f, total);
                            }
                        }
                    }
                    // Removed only after the file is fully written and closed, so the file handed
                    // to onSuccess is complete.
                    mDownloads.remove(url);
                    callback.onSuccess(file);
                } catch (IOException e) {
                    mDownloads.remove(url);
                    // A partial file is deleted whether the failure is a bad status, a read error
                    // or a cancel, which OkHttp reports as an IOException.
                    file.delete();
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public void cancelDownload(String url) {
        // remove returns the call only while it is registered, so cancelling an unknown or
        // finished url does nothing.
        Call call = mDownloads.remove(url);
        if (call != null) {
            call.cancel();
        }
    }
}

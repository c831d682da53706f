// Stand-in for the XUpdate library: the network access the update check and download go through (the app supplies it).
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

public interface IUpdateHttpService {

    /** Sends a GET to url with params as the query; the answer may arrive on any thread. */
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    /** Sends a POST to url with params as the body; the answer may arrive on any thread. */
    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    /** Downloads url into the directory path under fileName; the callbacks may arrive on any thread. */
    void download(String url, String path, String fileName, DownloadCallback callback);

    /** Stops the download of url, if one is running. */
    void cancelDownload(String url);

    interface Callback {

        void onSuccess(String result);

        void onError(Throwable throwable);
    }

    interface DownloadCallback {

        void onStart();

        /**
         * @param progress the part downloaded so far, from 0 to 1
         * @param total    the size of the file in bytes
         */
        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}

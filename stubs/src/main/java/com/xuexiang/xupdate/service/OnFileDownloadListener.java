// Stand-in for the XUpdate library: follows the download of a new version.
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {

    void onStart();

    /**
     * @param progress the part downloaded so far, from 0 to 1
     * @param total    the size of the file in bytes
     */
    void onProgress(float progress, long total);

    /** The file is complete; return true to have it installed. */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}

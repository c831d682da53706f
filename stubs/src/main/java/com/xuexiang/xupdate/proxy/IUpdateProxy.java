// Stand-in for the XUpdate library: what a prompter can ask of the running update.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

/**
 * Only startDownload here, while XUpdate's IUpdateProxy also offers checking, background download
 * and cancelling.
 */
public interface IUpdateProxy {

    /** Downloads the entity's package, reporting to the listener on the main thread. */
    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener);
}

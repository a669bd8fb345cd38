/*
 * Stand-in for the XUpdate library (com.xuexiang.xupdate): what a prompter may ask of the
 * running update: start or cancel the download.
 */
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

public interface IUpdateProxy {

    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener);

    void cancelDownload();
}

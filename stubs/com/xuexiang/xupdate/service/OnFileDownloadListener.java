/*
 * Stand-in for the XUpdate library (com.xuexiang.xupdate): follows a package download; returning
 * true from onCompleted asks for the package to be installed.
 */
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {

    void onStart();

    void onProgress(float progress, long total);

    boolean onCompleted(File file);

    void onError(Throwable throwable);
}

/*
 * Callback contract a file download uses to report its start, progress, cancellation and
 * completion.
 */
package com.caldelix.mangrove.http.download;

/**
 * @Describe：文件下载回调
 */
public interface DownloadBackListener {

    void onStart(long progress);

    void onDownloading(long progress);

    void onCancel();

    void onCompleted();
}

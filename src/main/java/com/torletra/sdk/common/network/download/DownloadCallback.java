/*
 * Receives the outcome of a Download: byte progress while it runs, then either the saved path on
 * success or the failure.
 */
package com.torletra.sdk.common.network.download;

public interface DownloadCallback {
    void onSuccess(Download download, String path);

    void onError(Download download, Throwable e);

    void onDownloading(Download download, long totalBytes, long downloadedBytes);
}

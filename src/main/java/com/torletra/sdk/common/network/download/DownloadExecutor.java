/*
 * Contract for a component that performs a Download and reports through the given
 * DownloadCallback.
 */
package com.torletra.sdk.common.network.download;

public interface DownloadExecutor {
    void executeDownload(Download download, DownloadCallback callback);
}

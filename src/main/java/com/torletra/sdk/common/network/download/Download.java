/*
 * Describes one file download, given by its source url and save path. It is assembled through its
 * Builder and started by passing itself to HttpService.executeDownload. The service is held only
 * by a WeakReference, so once the service has been garbage-collected, execute does nothing and the
 * callback is never invoked.
 */
package com.torletra.sdk.common.network.download;

import com.torletra.sdk.common.network.HttpService;

import java.lang.ref.WeakReference;

public final class Download {

    public final String url;
    public final String savePath;
    private final WeakReference<HttpService> serviceWeakReference;

    public Download(Builder builder) {
        serviceWeakReference = builder.serviceWeakReference;
        url = builder.url;
        savePath = builder.savePath;
    }

    /**
     * 发起下载
     *
     * @param callback 下载结果回调
     */
    public void execute(DownloadCallback callback) {
        HttpService mainService = serviceWeakReference.get();
        if (mainService != null) {
            mainService.executeDownload(this, callback);
        }
    }

    public static class Builder {

        private final WeakReference<HttpService> serviceWeakReference;
        private String url;
        private String savePath;

        public Builder(HttpService mainService) {
            serviceWeakReference = new WeakReference<>(mainService);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        /**
         * No field is checked, so a url or savePath that was never set stays null in the built
         * Download.
         */
        public Download build() {
            return new Download(this);
        }
    }
}

/*
 * Holds the network configuration fixed at build time, namely the host, global headers and params,
 * global callbacks, the two executors and an interceptor, and turns paths or URLs into Request
 * builders bound to itself. executeRequest is the point each executed request passes through: it
 * merges global headers and params into the request, lets the interceptor see the result, wraps
 * the global callbacks plus the caller's into one set, signals preparation and hands off to the
 * request executor. Downloads take a shorter route, passing straight to the download executor.
 */
package com.torletra.sdk.common.network;

import android.text.TextUtils;

import com.torletra.sdk.common.network.Interceptor.Interceptor;
import com.torletra.sdk.common.network.download.Download;
import com.torletra.sdk.common.network.download.DownloadCallback;
import com.torletra.sdk.common.network.download.DownloadExecutor;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.network.request.RequestCallback;
import com.torletra.sdk.common.network.request.RequestCallbackSet;
import com.torletra.sdk.common.network.request.RequestExecutor;
import com.torletra.sdk.common.network.request.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 网络统一请求
 */
public final class HttpService {

    public final String host;
    /**
     * Each RequestParams source is asked for its params() on every request, not once at build
     * time, so its values can change between requests.
     */
    public final List<RequestParams> globalHeaders;
    public final List<RequestParams> globalParams;
    public final List<RequestCallback> globalRequestCallbacks;
    public final RequestExecutor requestExecutor;
    public final DownloadExecutor downloadExecutor;
    public final Interceptor<Request> requestInterceptor;


    /**
     * Collects settings for HttpService; each setter returns the builder for chaining, and the
     * three list setters append rather than replace, so calling one twice keeps both batches.
     */
    public static class Builder {
        private final List<RequestParams> globalHeaders = new ArrayList<>();
        private final List<RequestParams> globalParams = new ArrayList<>();
        private final List<RequestCallback> globalRequestCallbacks = new ArrayList<>();
        /**
         * 请求的HOST
         */
        private String host;
        /**
         * 请求执行器
         */
        private RequestExecutor requestExecutor;
        /**
         * 下载执行器
         */
        private DownloadExecutor downloadExecutor;
        private Interceptor<Request> requestInterceptor;

        /**
         * 构建HttpService
         */
        public HttpService build() {
            // Missing executors or host aren't checked here; each is checked only when first
            // needed, by executeRequest, executeDownload or requestWithPath.
            return new HttpService(this);
        }

        /**
         * 设置下载执行器
         */
        public Builder setDownloadExecutor(DownloadExecutor downloadExecutor) {
            this.downloadExecutor = downloadExecutor;
            return this;
        }

        /**
         * 设置全局请求头
         */
        public Builder setGlobalHeaders(RequestParams... headers) {
            globalHeaders.addAll(Arrays.asList(headers));
            return this;
        }

        /**
         * 设置全局请求参数
         */
        public Builder setGlobalParams(RequestParams... params) {
            globalParams.addAll(Arrays.asList(params));
            return this;
        }

        /**
         * 设置全局请求回调
         */
        public Builder setGlobalRequestCallbacks(RequestCallback... callbacks) {
            globalRequestCallbacks.addAll(Arrays.asList(callbacks));
            return this;
        }

        /**
         * 设置请求的HOST
         */
        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * 设置请求执行器
         */
        public Builder setRequestExecutor(RequestExecutor requestExecutor) {
            this.requestExecutor = requestExecutor;
            return this;
        }

        /**
         * 设置请求拦截器
         */
        public Builder setRequestInterceptor(Interceptor<Request> requestInterceptor) {
            this.requestInterceptor = requestInterceptor;
            return this;
        }
    }

    /**
     * 下载一个网络资源
     */
    public Download.Builder downloadWithUrl(String url) {
        return new Download.Builder(this).setUrl(url);
    }

    /**
     * 执行下载
     */
    public void executeDownload(Download download, DownloadCallback callback) {
        // downloadWithUrl only builds the Download, so a missing download executor first shows up
        // here.
        if (downloadExecutor == null) {
            throw new IllegalArgumentException("未设置HttpService的DownloadExecutor");
        }
        downloadExecutor.executeDownload(download, callback);
    }

    /**
     * 执行请求
     *
     * @param request  请求到对象
     * @param callback 请求回调的对象
     */
    public void executeRequest(Request request, RequestCallback callback) {
        // Checked before any merging, so a request sent without an executor is left untouched.
        if (requestExecutor == null) {
            throw new IllegalArgumentException("未设置HttpService的RequestExecutor");
        }

        // 添加自定义请求头
        if (!globalHeaders.isEmpty()) {
            // Merged with putAll in list order, so a later source overrides an earlier one and
            // both override a header the request set itself under the same name.
            for (RequestParams headers : globalHeaders) {
                request.headers.putAll(headers.params());
            }
        }
        // 添加自定义请求参数
        if (!globalParams.isEmpty()) {
            // Params follow the same overriding order, so a global source returning "extra" would
            // replace a caller's "extra".
            for (RequestParams params : globalParams) {
                request.params.putAll(params.params());
            }
        }

        // 添加请求拦截器
        if (requestInterceptor != null) {
            // Runs after the merge so the interceptor sees every global header and param along
            // with the request's own.
            requestInterceptor.proceed(request);
        }

        // 创建请求回调集合
        List<RequestCallback> callbacks = new ArrayList<>(globalRequestCallbacks);
        // A fresh list per request keeps the caller's callback out of the shared global list; it
        // is placed after all global callbacks.
        callbacks.add(callback);
        RequestCallbackSet requestCallbackSet = new RequestCallbackSet(callbacks);

        // onPrepare fires synchronously on the calling thread before the executor takes over.
        requestCallbackSet.onPrepare(request);
        requestExecutor.executeRequest(request, requestCallbackSet);
    }

    /**
     * 请求一个路径
     */
    public Request.Builder requestWithPath(String path) {
        // Both host and path must be non-empty; TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("未设置HttpService的Host");
        }

        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("Path不能为空");
        }

        // 检测配置的Host链接是否以斜杠结尾，如果不是则添加一个斜杠
        StringBuilder stringBuilder = new StringBuilder(host);
        // Inserts a slash only when neither side supplies one: host "h" with path "config" gives
        // "h/config", and host "h/" gives the same without adding one.
        if (!host.endsWith("/") && !path.startsWith("/")) {
            stringBuilder.append("/");
        }

        return requestWithUrl(stringBuilder.append(path).toString());
    }

    /**
     * 请求一个链接
     */
    public Request.Builder requestWithUrl(String url) {
        // Full URLs skip the host check, so requestWithUrl works even when no host was configured.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Url不能为空");
        }

        return new Request.Builder(this).setUrl(url);
    }


    private HttpService(Builder builder) {
        this.host = builder.host;
        // The service keeps the builder's own list objects, so adding to the builder after build()
        // also changes this service's globals.
        this.globalHeaders = builder.globalHeaders;
        this.globalParams = builder.globalParams;
        this.globalRequestCallbacks = builder.globalRequestCallbacks;
        this.requestExecutor = builder.requestExecutor;
        this.downloadExecutor = builder.downloadExecutor;
        this.requestInterceptor = builder.requestInterceptor;
    }
}

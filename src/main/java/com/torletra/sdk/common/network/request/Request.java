/*
 * Describes one HTTP request: method, url, headers, params and an opaque user object. It is
 * assembled by its Builder and run by passing itself and a callback to HttpService.executeRequest.
 * The service is weakly referenced, so execute silently does nothing once it has been collected.
 * getRequestUrl renders params as a query string, which LogCallback uses when logging.
 */
package com.torletra.sdk.common.network.request;

import com.torletra.sdk.common.network.HttpService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 每个请求对象, 都有自己的主服务引用
 */
public final class Request {
    public final HttpMethod method;
    public final String url;

    /**
     * Both maps are the Builder's own HashMaps, not copies. Adding to a Builder after build
     * therefore also changes the Requests it already built.
     */
    public final Map<String, String> headers;
    public final Map<String, String> params;

    public final Object userObject;

    private final WeakReference<HttpService> serviceWeakReference;

    public Request(Builder builder) {
        serviceWeakReference = builder.serviceWeakReference;
        method = builder.method;
        url = builder.url;
        headers = builder.headers;
        params = builder.params;
        userObject = builder.userObject;
    }

    /**
     * 执行请求
     *
     * @param callback 请求结果回调
     */
    public void execute(RequestCallback callback) {
        HttpService mainService = serviceWeakReference.get();
        if (mainService != null) {
            mainService.executeRequest(this, callback);
        }
    }

    @Override
    public String toString() {
        return "Request{" +
                ", method=" + method +
                ", url='" + url + '\'' +
                ", headers=" + headers +
                ", params=" + params +
                ", userObject=" + userObject +
                '}';
    }

    /**
     * Joins params as key=value pairs with '&' after a '?', with no URL encoding. Pair order
     * follows HashMap iteration, so url /p with {a=1, b=2} gives /p?a=1&b=2 or /p?b=2&a=1.
     */
    public String getRequestUrl() {
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url).append("?");
        int index = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue());
            // Comparing the index with size minus one keeps a trailing '&' off the last pair.
            if (index != params.size() - 1) {
                builder.append("&");
            }
            index++;
        }
        return builder.toString();
    }

    public enum HttpMethod {
        GET, POST
    }

    public static class Builder {

        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, String> params = new HashMap<>();
        private final WeakReference<HttpService> serviceWeakReference;
        /**
         * POST is used unless get, post or setMethod picks another method.
         */
        private HttpMethod method = HttpMethod.POST;
        private String url;
        private Object userObject;

        public Builder(HttpService mainService) {
            serviceWeakReference = new WeakReference<>(mainService);
        }

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder get() {
            return setMethod(HttpMethod.GET);
        }

        public Builder post() {
            return setMethod(HttpMethod.POST);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String key, String value) {
            // A pair with a null key or null value is skipped silently instead of being stored.
            if (key != null && value != null) {
                headers.put(key, value);
            }
            return this;
        }

        /**
         * Despite its name, the argument holds headers. A null or empty map is ignored, and keys
         * already present are overwritten.
         */
        public Builder addHeaders(Map<String, String> params) {
            if (params != null && params.size() > 0) {
                headers.putAll(params);
            }
            return this;
        }

        public Builder addParam(String key, String value) {
            if (key != null && value != null) {
                params.put(key, value);
            }
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            if (params != null && params.size() > 0) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder setUserObject(Object userObject) {
            this.userObject = userObject;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}

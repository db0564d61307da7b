/*
 * Lifecycle hooks of a Request: called before sending, on failure, and with the raw response body.
 */
package com.torletra.sdk.common.network.request;

public interface RequestCallback {

    void onPrepare(Request request);

    void onError(Request request, Throwable e);

    void onResponse(Request request, String response);
}

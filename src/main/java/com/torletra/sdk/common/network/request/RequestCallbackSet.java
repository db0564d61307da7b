/*
 * Passes each request event to every non-null callback in a list, in list order, so several
 * handlers can share one request. A null or empty list makes each method a no-op. The list is
 * stored as passed, so later changes the caller makes to it affect dispatch. An exception thrown
 * by one callback stops delivery to the callbacks after it.
 */
package com.torletra.sdk.common.network.request;

import java.util.List;

public class RequestCallbackSet implements RequestCallback {

    private final List<RequestCallback> callbacks;

    public RequestCallbackSet(List<RequestCallback> requestCallbacks) {
        this.callbacks = requestCallbacks;
    }

    @Override
    public void onError(Request request, Throwable e) {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (RequestCallback callback : callbacks) {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        }
    }

    @Override
    public void onPrepare(Request request) {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (RequestCallback callback : callbacks) {
                if (callback != null) {
                    callback.onPrepare(request);
                }
            }
        }
    }

    @Override
    public void onResponse(Request request, String response) {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (RequestCallback callback : callbacks) {
                if (callback != null) {
                    callback.onResponse(request, response);
                }
            }
        }
    }

}

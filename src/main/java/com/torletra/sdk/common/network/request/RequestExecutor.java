/*
 * Contract for a component that sends a Request and reports its lifecycle to a RequestCallback.
 */
package com.torletra.sdk.common.network.request;

public interface RequestExecutor {
    void executeRequest(Request request, RequestCallback callback);
}

/*
 * Logs each stage of a request: errors at error level with the request's base url, preparation at
 * debug level with the method and the full url including its query string, and raw response bodies
 * at debug level.
 */
package com.torletra.sdk.common.network.callback;

import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.network.request.RequestCallback;

public final class LogCallback implements RequestCallback {

    @Override
    public void onError(Request request, Throwable e) {
        Logger.e("Global onError url:" + request.url
                + ". error:" + e.toString());
    }

    @Override
    public void onPrepare(Request request) {
        Logger.d("Global onPrepare " + request.method.name()
                + ":" + request.getRequestUrl());
    }

    @Override
    public void onResponse(Request request, String response) {
        Logger.d("Global onResponse:" + response);
    }
}

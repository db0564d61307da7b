/*
 * Turns the raw string responses of RequestCallback into parsed HttpEntity objects. A null body,
 * or one that JsonBean cannot parse into an HttpEntity, goes to onError with a Throwable. Only a
 * parsed entity reaches the abstract onResponse overload. Subclasses still implement onError.
 */
package com.torletra.sdk.common.network.callback;

import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.network.request.RequestCallback;

public abstract class HttpCallback implements RequestCallback {

    /**
     * A no-op by default, so subclasses override it only when they need to.
     */
    @Override
    public void onPrepare(Request request) {

    }

    @Override
    public void onResponse(Request request, String response) {
        if (response == null) {
            onError(request, new Throwable("请求响应为空"));
            return;
        }
        HttpEntity entity = JsonBean.from(response, HttpEntity.class);
        if (entity != null) {
            onResponse(request, entity);
        } else {
            onError(request, new Throwable("响应解析失败"));
        }
    }

    public abstract void onResponse(Request request, HttpEntity entity);
}

/*
 * Sends role information to the server, using the update endpoint when isUpdate is true and the
 * set endpoint otherwise. Both share one HttpCallback that reports true on success, the entity's
 * error on rejection, and a localized network error on transport failure.
 */
package com.torletra.sdk.core.plugin.platform.requester;

import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.util.ResUtil;

import java.util.Map;

public final class RoleRequester {
    public static void set(Map<String, String> data, Callback<Boolean> callback, boolean isUpdate) {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onError(Request request, Throwable error) {
                callback.onError(new SLError(ResUtil.getString("sl_network_error")));
            }

            @Override
            public void onResponse(Request request, HttpEntity httpEntity) {
                if (httpEntity.isOk()) {
                    // Success carries no data beyond the flag, so the value is always true and
                    // failures never reach onCompleted.
                    callback.onCompleted(true);
                } else {
                    callback.onError(httpEntity.getError());
                }
            }
        };

        if (isUpdate) {
            HttpClient.getInstance().updateRoleInfo(data, httpCallback);
        } else {
            HttpClient.getInstance().setRoleInfo(data, httpCallback);
        }
    }
}

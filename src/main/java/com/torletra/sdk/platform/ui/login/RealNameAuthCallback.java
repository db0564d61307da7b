/*
 * Handles the server response to a real-name submission from RealNameAuthDialog and hides the
 * loading overlay in every case. Network errors and non-ok responses show a toast and leave the
 * dialog's callback uncalled, so the dialog stays usable for another try. An ok response maps
 * adult_status to the callback result.
 */
package com.torletra.sdk.platform.ui.login;

import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;

import org.json.JSONObject;

public class RealNameAuthCallback extends HttpCallback {
    public final RealNameAuthDialog dialog;

    public RealNameAuthCallback(RealNameAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(Request request, Throwable error) {
        Hud.dismissLoading();
        Hud.showToast(this.dialog.getContext(), ResUtil.getString("sl_network_error"));
    }

    @Override
    public void onResponse(Request request, HttpEntity response) {
        Hud.dismissLoading();

        if (!response.isOk()) {
            Hud.showToast(this.dialog.getContext(), response.getMessage());
        } else {
            JSONObject data = response.getDataJSONObject();
            // Counts as adult when the data or the field is missing. adult_status 1 maps to result
            // 2 and any other value to 1: for example 0 gives 1.
            boolean isAdult = true;
            if (data != null && data.has("adult_status")) {
                isAdult = 1 == data.optInt("adult_status");
            }
            // The callback is a public field set after construction; while it is null the result
            // is dropped.
            if (this.dialog.callback != null) {
                this.dialog.callback.onResult(isAdult ? 2 : 1);
            }
        }
    }
}

/*
 * Handles the reply to the request, made from PhoneInputDialog, that sends a code to a new number.
 * Both paths first hide the loading indicator that the dialog showed. A network error or a not-ok
 * reply shows a toast and leaves the dialog open. A success shows the server's code toast and
 * hands the submitted number to the dialog's resultCallback.
 */
package com.torletra.sdk.platform.ui.common;

import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.chain.ChainHelper;

/**
 * 提交手机号请求的 Callback
 */
public class PhoneChangeCallback extends HttpCallback {

    public final PhoneInputDialog dialog;
    public final String phone;

    public PhoneChangeCallback(PhoneInputDialog dialog, String phone) {
        this.dialog = dialog;
        this.phone = phone;
    }

    @Override
    public void onError(Request request, Throwable throwable) {
        Hud.dismissLoading();
        Hud.showToast(dialog.getContext(), ResUtil.getString("sl_network_error"));
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();
        if (!entity.isOk()) {
            Hud.showToast(dialog.getContext(), entity.getMessage());
            return;
        }
        ChainHelper.showCodeToast(dialog.getContext(), entity.getDataJSONObject());
        if (dialog.resultCallback != null) {
            // Passes the number captured when the request was made, not whatever the input field
            // holds now.
            dialog.resultCallback.onResult(phone);
        }
    }
}

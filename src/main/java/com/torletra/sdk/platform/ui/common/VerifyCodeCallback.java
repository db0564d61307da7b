/*
 * Handles the reply to the code-verification request sent by SmsCodeDialog.onNextClick. Both
 * outcomes hide the loading indicator. Errors and not-ok replies show a toast and keep the dialog
 * open for another try. A success hands the entered code to the dialog's resultCallback, if one is
 * set.
 */
package com.torletra.sdk.platform.ui.common;

import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;

/**
 * 校验验证码 Callback
 */
public class VerifyCodeCallback extends HttpCallback {

    public final SmsCodeDialog dialog;
    public final String code;

    public VerifyCodeCallback(SmsCodeDialog dialog, String code) {
        this.dialog = dialog;
        this.code = code;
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
        // Nothing here dismisses the dialog.
        if (dialog.resultCallback != null) {
            dialog.resultCallback.onResult(code);
        }
    }
}

/*
 * Handles the server reply to the account deletion request sent by AccountDeleteDialog. Both
 * outcomes first dismiss the loading indicator. A failed transport or a non-ok reply shows a
 * toast, while an ok reply reads the optional cancellation time from the data object and posts the
 * success dialog through the owner's handler.
 */
package com.torletra.sdk.platform.ui.usercenter;

import android.text.TextUtils;

import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;

import org.json.JSONObject;

public class AccountDeleteCallback extends HttpCallback {

    public final AccountDeleteDialog owner;

    public AccountDeleteCallback(AccountDeleteDialog owner) {
        this.owner = owner;
    }

    private void onCancellationTimeReceived(String time) {
        // An absent or empty time is replaced with a fixed fallback text, so the success dialog
        // always has a value to format and highlight.
        owner.showDeleteSuccessDialog(TextUtils.isEmpty(time) ? "14天后" : time);
    }

    @Override
    public void onError(Request request, Throwable error) {
        Hud.dismissLoading();
        Hud.showToast(owner.getContext(), ResUtil.getString("sl_network_error"));
    }

    @Override
    public void onResponse(Request request, HttpEntity response) {
        Hud.dismissLoading();

        if (response.isOk()) {
            String time = null;
            JSONObject data = response.getDataJSONObject();

            if (data != null && data.has("cancellation_time")) {
                time = data.optString("cancellation_time");
            }

            String finalTime = time;
            owner.handler.post(() -> onCancellationTimeReceived(finalTime));
        } else {
            Hud.showToast(owner.getContext(), response.getMessage());
        }
    }
}

/*
 * Receives the user/check result for the number typed in LoginMainDialog and passes the parsed
 * AccountStatusInfo to the dialog's onPhoneChecked. Both failure paths only clear the HUD and show
 * a toast, leaving the dialog open for another attempt.
 */
package com.torletra.sdk.platform.ui.login;

import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.entity.AccountStatusInfo;

public class PhoneCheckCallback extends HttpCallback {

    public final LoginMainDialog dialog;
    /**
     * The checked number is returned with the result so the next dialog opens for the same phone.
     */
    public final String phone;

    public PhoneCheckCallback(LoginMainDialog dialog, String phone) {
        this.dialog = dialog;
        this.phone = phone;
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();
        if (!entity.isOk()) {
            Hud.showToast(dialog.getContext(), entity.getMessage());
            return;
        }

        AccountStatusInfo info = entity.getDataEntity(AccountStatusInfo.class);
        dialog.onPhoneChecked(phone, info);
    }

    @Override
    public void onError(Request request, Throwable error) {
        Hud.dismissLoading();
        Hud.showToast(dialog.getContext(), ResUtil.getString("sl_network_error"));
    }
}

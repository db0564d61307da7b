/*
 * Receives the result of the guest login request started from LoginMainDialog. The loading HUD is
 * cleared on every outcome. The call then either reports the error or closes the dialog and logs
 * in with the returned account under type 6.
 */
package com.torletra.sdk.platform.ui.login;

import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.common.AccountManager;
import com.torletra.sdk.platform.entity.SLPAccount;

public class GuestLoginCallback extends HttpCallback {

    public final LoginMainDialog dialog;

    public GuestLoginCallback(LoginMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();
        if (!entity.isOk()) {
            AccountManager.instance.showLoginError(entity.getError());
            return;
        }

        // The main dialog closes only on success, so after an error the user can still choose
        // another login method.
        dialog.dismiss();
        SLPAccount account = entity.getDataEntity(SLPAccount.class);
        AccountManager.instance.login(6, account);
    }

    @Override
    public void onError(Request request, Throwable error) {
        Hud.dismissLoading();
        AccountManager.instance.showLoginError(new SLError(ResUtil.getString("sl_network_error")));
    }
}

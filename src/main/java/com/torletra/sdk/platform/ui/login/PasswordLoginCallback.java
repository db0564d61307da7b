/*
 * Handles the password login response. The HUD is cleared on every outcome, and failures and
 * transport errors go to AccountManager.showLoginError. Success closes every dialog tracked by
 * DialogManager and logs in with the parsed account under type 1.
 */
package com.torletra.sdk.platform.ui.login;

import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.HandlerUtil;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.common.AccountManager;
import com.torletra.sdk.platform.entity.SLPAccount;
import com.torletra.sdk.platform.ui.DialogManager;

public class PasswordLoginCallback extends HttpCallback {

    public PasswordLoginCallback(PasswordLoginDialog dialog) {
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();
        // On failure no dialog is closed, so the user stays on the password screen and can retry.
        if (!entity.isOk()) {
            AccountManager.instance.showLoginError(entity.getError());
            return;
        }

        // Dismissal is routed through HandlerUtil to the main thread. The login call that follows
        // runs directly on this callback.
        HandlerUtil.runOnMainThread(() -> DialogManager.getInstance().dismissAll());
        SLPAccount account = entity.getDataEntity(SLPAccount.class);
        AccountManager.instance.login(1, account);
    }

    @Override
    public void onError(Request request, Throwable error) {
        Hud.dismissLoading();
        AccountManager.instance.showLoginError(new SLError(ResUtil.getString("sl_network_error")));
    }
}

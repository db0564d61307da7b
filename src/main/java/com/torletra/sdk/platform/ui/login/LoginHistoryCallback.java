/*
 * Handles the token login started by LoginHistoryDialog for its selected account. Success closes
 * the dialog and logs in under type 2. A rejected request shows the server message and opens the
 * login chain dialog, keeping the history dialog open.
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

public class LoginHistoryCallback extends HttpCallback {

    public final LoginHistoryDialog loginHistoryDialog;

    public LoginHistoryCallback(LoginHistoryDialog loginHistoryDialog) {
        this.loginHistoryDialog = loginHistoryDialog;
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();
        if (!entity.isOk()) {
            // Code 1001 also clears the stored token for the selected account's channel user id,
            // then takes the common failure path below.
            if (1001 == entity.getCode()) {
                AccountManager.instance.clearToken(loginHistoryDialog.selectedAccount.getAccount().getChannelUserId());
            }
            Hud.showToast(loginHistoryDialog.getContext(), entity.getMessage());
            loginHistoryDialog.postLoginAction(false);
            return;
        }

        loginHistoryDialog.dismiss();
        SLPAccount account = entity.getDataEntity(SLPAccount.class);
        AccountManager.instance.login(2, account);
    }

    @Override
    public void onError(Request request, Throwable error) {
        // A transport failure reports a network error but neither closes this dialog nor opens the
        // login chain.
        Hud.dismissLoading();
        AccountManager.instance.showLoginError(new SLError(ResUtil.getString("sl_network_error")));
    }
}

/*
 * Handles the HTTP result of the type 2 token login started by TokenLoginListener. The loading
 * indicator is dismissed first in both paths. A network failure returns to the login menu and
 * reports a network error. A server error goes to LoginManager.onLoginError with the stored
 * record. Success parses an SLPAccount and hands it to AccountManager.login with type 2.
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

/**
 * Result handler for the type 2 token login started by TokenLoginListener.
 */
public class TokenLoginCallback extends HttpCallback {

    public final LoginManager.TokenLoginListener listener;

    public TokenLoginCallback(LoginManager.TokenLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(Request request, Throwable error) {
        Hud.dismissLoading();

        // showLoginMenu creates a dialog, so it is posted to the current activity's UI thread.
        listener.manager
                .getCurrentActivity()
                .runOnUiThread(listener.manager::showLoginMenu);
        AccountManager.instance.showLoginError(new SLError(ResUtil.getString("sl_network_error")));
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();

        if (!entity.isOk()) {
            // Passes the same record the dialog showed, so an error code 1001 can clear that
            // record's token and open its history dialog.
            listener.manager.onLoginError(listener.storage, entity.getError());
            return;
        }

        SLPAccount account = entity.getDataEntity(SLPAccount.class);
        AccountManager.instance.login(2, account);
    }
}

/*
 * Handles the server's reply to an SMS code login. Every outcome first hides the loading HUD. A
 * refused reply or a network error goes to AccountManager.showLoginError, and success closes all
 * dialogs and hands the parsed SLPAccount to AccountManager.login.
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

/**
 * Reply to the SMS code login (type 3). On failure the dialog stays open for another code.
 */
public class SmsLoginCallback extends HttpCallback {

    public SmsLoginCallback(SmsLoginDialog dialog) {
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();
        if (!entity.isOk()) {
            AccountManager.instance.showLoginError(entity.getError());
            return;
        }
        // Only the dialog dismissal goes through the main thread; parsing the account and calling
        // login happen on the thread that delivered this reply.
        HandlerUtil.runOnMainThread(() -> DialogManager.getInstance().dismissAll());
        SLPAccount account = entity.getDataEntity(SLPAccount.class);
        AccountManager.instance.login(3, account);
    }

    @Override
    public void onError(Request request, Throwable error) {
        Hud.dismissLoading();
        // A thrown request error carries no server message, so the fixed network-error string is
        // shown instead.
        AccountManager.instance.showLoginError(new SLError(ResUtil.getString("sl_network_error")));
    }
}

/*
 * HTTP callback for the request that cancels a pending account deletion. It always hides the
 * loading indicator, then either resumes the AccountDeletionChain or shows a toast. A network
 * error or a server rejection leaves the chain stopped, so login does not go on.
 */
package com.torletra.sdk.platform.chain;

import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.HandlerUtil;
import com.torletra.sdk.common.util.ResUtil;

/**
 * Reply to cancelling an account's deletion: on OK the login goes on with the next step.
 */
public class CancellationCancelCallback extends HttpCallback {

    public final AccountDeletionChain chain;

    public CancellationCancelCallback(AccountDeletionChain chain) {
        this.chain = chain;
    }

    @Override
    public void onError(Request request, Throwable throwable) {
        Hud.dismissLoading();
        Hud.showToast(chain.getContext(), ResUtil.getString("sl_network_error"));
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();
        if (entity.isOk()) {
            // Resumed on the main thread because the reply may arrive on another thread; the
            // chain's own status is passed on unchanged.
            HandlerUtil.runOnMainThread(() -> chain.onNext(chain.getStatus()));
        } else {
            Hud.showToast(chain.getContext(), entity.getMessage());
        }
    }
}

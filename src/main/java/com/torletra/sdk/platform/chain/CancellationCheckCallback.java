/*
 * Handles the reply to CancellationCheckChain's request, and both paths first dismiss the loading
 * the chain showed. A reply is handled on chain.handler. Success advances the chain, code 1004
 * shows the server message in a dialog with one acknowledge button, and any other failure shows it
 * as a toast. Network errors only show a toast.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;

import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;

public class CancellationCheckCallback extends HttpCallback {
    public final CancellationCheckChain chain;
    public final Void param;

    public CancellationCheckCallback(CancellationCheckChain chain, Void param) {
        this.chain = chain;
        this.param = param;
    }

    @Override
    public void onError(Request request, Throwable throwable) {
        Hud.dismissLoading();
        Hud.showToast(chain.context, ResUtil.getString("sl_network_error"));
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();
        // Posting moves onNext and the dialog onto the handler's thread.
        chain.handler.post(() -> handleResult(entity, chain.context, param));
    }

    private void handleResult(HttpEntity entity, Context context, Void param) {
        if (entity.isOk()) {
            chain.onNext(param);
        } else if (1004 == entity.getCode()) {
            SLAlertDialog.newBuilder(context).setMessage(entity.getMessage()).setConfirmButton(R.string.slp_i_know, null).build().show();
        } else {
            Hud.showToast(context, entity.getMessage());
        }
    }
}

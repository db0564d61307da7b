/*
 * Completes PhoneChangeChain's request. On success it hands the bound number to the caller's
 * callback, when one is set, and calls dismissAll on the chain's DialogManager. On failure it only
 * shows a toast, leaving the dialogs open for another try.
 */
package com.torletra.sdk.platform.chain;

import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;

public class PhoneUpdateCallback extends HttpCallback{
    public final PhoneChangeChain chain ;
    public final String phoneNumber;

    public PhoneUpdateCallback(PhoneChangeChain chain  ,String phoneNumber) {
        this.chain = chain;
        this.phoneNumber = phoneNumber;
    }
    @Override
    public void onError(Request request, Throwable throwable) {
        Hud.dismissLoading();

        // Network errors show a generic toast and also leave the dialogs in place.
        Hud.showToast(chain.context, ResUtil.getString("sl_network_error"));
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();
        if(entity.isOk()){
            if(chain.callback != null){
                chain.callback.onResult(phoneNumber);
            }

            // Runs even when callback is null, so the dialogs close either way.
            chain.dialogManager.dismissAll();
        } else {
            Hud.showToast(chain.context, entity.getMessage());
        }
    }
}

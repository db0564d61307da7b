package com.torletra.sdk.platform.chain;

import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.ui.SLAlertDialog;

public class DeletionConfirmListener extends SLAlertDialog.OnClickListener {

    public final AccountDeletionChain chain;

    public DeletionConfirmListener(AccountDeletionChain chain) {
        this.chain = chain;
    }

    @Override
    public void onClick(SLAlertDialog dialog, int i) {
        // The loading HUD is shown before the request. The response goes to a ChainLoadCallback
        // that holds this chain.
        Hud.showLoading(chain.getContext());
        ChainLoadCallback callback = new ChainLoadCallback(chain);
        // The request has no parameters beyond those the client adds itself.
        HttpClient.getInstance().userRequestWithPath("user/cancellation_cancel").build().execute(callback);
    }
}

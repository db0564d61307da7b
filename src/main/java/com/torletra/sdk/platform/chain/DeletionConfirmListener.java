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
    public void onClick(SLAlertDialog dialog, int which) {
        // The loading HUD is shown before the request. The response goes to a
        // CancellationCancelCallback that holds this chain.
        Hud.showLoading(chain.getContext());
        // The request has no parameters beyond those the client adds itself.
        HttpClient.getInstance().userRequestWithPath("user/cancellation_cancel").build().execute(new CancellationCancelCallback(chain));
    }
}

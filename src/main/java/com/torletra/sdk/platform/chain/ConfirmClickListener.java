/*
 * Confirm-button listener for AccountDeleteChain's dialog; a click passes the stored param to
 * chain.onNext, moving the chain on without any check.
 */
package com.torletra.sdk.platform.chain;

import com.torletra.sdk.common.ui.SLAlertDialog;

public class ConfirmClickListener extends SLAlertDialog.OnClickListener {
    public final AccountDeleteChain chain;
    public final Void param;

    public ConfirmClickListener(AccountDeleteChain chain, Void param) {
        this.chain = chain;
        this.param = param;
    }
    @Override
    public void onClick(SLAlertDialog dialog, int which) {
        chain.onNext(param);
    }
}

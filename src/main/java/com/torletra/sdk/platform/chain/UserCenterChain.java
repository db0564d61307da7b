package com.torletra.sdk.platform.chain;

import android.content.Context;

import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.platform.ui.usercenter.AccountDeleteDialog;

/**
 * Opens AccountDeleteDialog for userId. It never calls onNext, so the chain ends here.
 */
public final class UserCenterChain extends Chain {
    public final Context context;
    public final String userId;

    public UserCenterChain(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void run(Object  param) {
        Void aVoid = (Void) param;
        new AccountDeleteDialog(context, userId).show();
    }
}

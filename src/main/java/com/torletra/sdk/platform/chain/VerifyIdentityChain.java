/*
 * Chain step with no input that shows an AccountDeleteDialog for the given phone. run shows the
 * dialog directly without posting, so it must be called on a thread allowed to show dialogs.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;

import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.platform.ui.usercenter.AccountDeleteDialog;

/**
 * Opens AccountDeleteDialog for phone. It never calls onNext, so the chain ends here.
 */
public final class VerifyIdentityChain extends Chain<Void> {
    public final Context context;
    public final String phone;

    public VerifyIdentityChain(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void run(Void param) {
        new AccountDeleteDialog(context, phone).show();
    }
}

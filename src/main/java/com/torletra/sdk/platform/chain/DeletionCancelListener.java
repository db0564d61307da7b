/*
 * Handles the cancel button of the account deletion dialog by signing the player out and
 * restarting login. It first clears the current user. When the chain's status is an SLUser, it
 * then clears the token for that user's channel user id; otherwise it logs out with false. Last,
 * it starts LoginManager with null.
 */
package com.torletra.sdk.platform.chain;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.platform.common.AccountManager;
import com.torletra.sdk.platform.ui.login.LoginManager;

public class DeletionCancelListener extends SLAlertDialog.OnClickListener {

    public final AccountDeletionChain chain;

    public DeletionCancelListener(AccountDeletionChain chain) {
        this.chain = chain;
    }

    @Override
    public void onClick(SLAlertDialog dialog, int which) {
        AppContext.getInstance().setUser(null);
        if (chain.getStatus() instanceof SLUser) {
            SLUser user = (SLUser) chain.getStatus();
            AccountManager.instance.clearToken(user.getChannelUserId());
        } else {
            AccountManager.instance.logout(false);
        }
        LoginManager.instance.start(null);
    }
}

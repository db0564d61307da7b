/*
 * Confirm-button handler that logs the current account out through AccountManager. The user-center
 * dialog passed to the constructor is not kept.
 */
package com.torletra.sdk.platform.ui.usercenter;

import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.platform.common.AccountManager;

public class LogoutConfirmListener extends SLAlertDialog.OnClickListener {

    public LogoutConfirmListener(UserCenterDialog centerDialog) {
        super();
        // Nothing to do
    }

    @Override
    public void onClick(SLAlertDialog dialog, int which) {
        AccountManager.instance.logout(true);
    }

}

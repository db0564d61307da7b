/*
 * Completes a gateway login for LoginManager. Whether or not the server accepts it, any response
 * first closes the manager's auth UI. An accepted login then passes the parsed account to
 * AccountManager under login type 4. A rejected one shows a dialog whose confirm button restarts
 * one-key login.
 */
package com.torletra.sdk.platform.ui.login;

import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.common.AccountManager;
import com.torletra.sdk.platform.entity.SLPAccount;

public class GatewayLoginCallback extends HttpCallback {

    public final LoginManager manager;

    public GatewayLoginCallback(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        // authHelper may be null. When present, its loading indicator, login page and listener are
        // torn down on every response, before the result is checked.
        if (null != manager.authHelper) {
            manager.authHelper.hideLoginLoading();
            manager.authHelper.quitLoginPage();
            manager.authHelper.setAuthListener(null);
        }
        if (!entity.isOk()) {
            // The dialog is built on the current activity, so its creation is posted to that
            // activity's UI thread.
            manager.getCurrentActivity().runOnUiThread(() -> showMessageDialog(entity));
            return;
        }

        SLPAccount account = entity.getDataEntity(SLPAccount.class);
        AccountManager.instance.login(4, account);
    }

    private void showMessageDialog(HttpEntity entity) {
        SLAlertDialog.newBuilder(manager.getCurrentActivity())
                .setMessage(entity.getMessage())
                .setConfirmButton(null, new SLAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(SLAlertDialog dialog, int which) {
                        manager.startOneKeyLogin();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onError(Request request, Throwable error) {
        // A transport failure only hides the loading indicator; the login page and auth listener
        // stay in place.
        if (null != manager.authHelper) {
            manager.authHelper.hideLoginLoading();
        }
        AccountManager.instance.showLoginError(new SLError(ResUtil.getString("sl_network_error")));
    }
}

/*
 * Handles the server response to a password reset submitted from SetPasswordDialog. On success it
 * reads a new token from the response data and applies it to the current account in memory and to
 * the matching saved account, then saves the list. It then shows a success toast and reports true
 * to the dialog's resultCallback. Errors and non-ok responses show a toast and never call
 * resultCallback.
 */
package com.torletra.sdk.platform.ui.login;

import android.text.TextUtils;

import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.common.AccountManager;
import com.torletra.sdk.platform.entity.AccountStorage;

import java.util.List;

import org.json.JSONObject;

public class ResetPasswordCallback extends HttpCallback {
    public final SetPasswordDialog dialog;

    public ResetPasswordCallback(SetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(Request request, Throwable error) {
        Hud.dismissLoading();
        Hud.showToast(this.dialog.getContext(), ResUtil.getString("sl_network_error"));
    }

    @Override
    public void onResponse(Request request, HttpEntity response) {
        Hud.dismissLoading();
        if (!response.isOk()) {
            Hud.showToast(this.dialog.getContext(), response.getMessage());
        } else {
            JSONObject dataJSONObject = response.getDataJSONObject();
            // The token update is skipped when data is missing, the token is empty or no account
            // is current; the success toast and callback still run.
            if (dataJSONObject != null) {
                String newToken = dataJSONObject.optString("token");
                if (!TextUtils.isEmpty(newToken)) {
                    AccountManager manager = AccountManager.instance;
                    SLUser currentAccount = manager.currentAccount;
                    if (currentAccount != null) {
                        currentAccount.setToken(newToken);
                        // Loaded, edited and saved back as a whole; the list is saved even when no
                        // stored entry matched.
                        List<AccountStorage> accounts = manager.loadAccounts();
                        if (accounts != null && !accounts.isEmpty()) {
                            for (AccountStorage account : accounts) {
                                // Matches by channel user id ignoring case and stops at the first
                                // match, so at most one saved entry gets the token.
                                if (account.getAccount().getChannelUserId()
                                        .equalsIgnoreCase(currentAccount.getChannelUserId())) {
                                    account.getAccount().setToken(newToken);
                                    break;
                                }
                            }
                            manager.saveAccounts(accounts);
                        }
                    }
                }
            }
            Hud.showToast(this.dialog.getContext(), R.string.slp_reset_password_success);
            // Reports true only on an ok response, after the toast is shown.
            if (this.dialog.resultCallback != null) {
                this.dialog.resultCallback.onResult(true);
            }
        }
    }
}

/*
 * Shows the last-used account so the user can log in again in one tap, pick another stored
 * account, or switch to the main login dialog. selectedAccount starts as the constructor's account
 * and is replaced through bindAccount when AccountListDialog reports a choice. The next button
 * either sends a token login or, for an invalid account, hands off to the chain dialog built by
 * ChainHelper.
 */
package com.torletra.sdk.platform.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.SPUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.common.CallbackDispatcher;
import com.torletra.sdk.platform.entity.AccountStorage;
import com.torletra.sdk.platform.framework.SLPErrors;
import com.torletra.sdk.platform.ui.base.ContentDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class LoginHistoryDialog extends ContentDialog {

        /**
         * Bound once in onCreate; later choices change only selectedAccount.
         */
        public final AccountStorage account;
        public AccountStorage selectedAccount;

        public ImageView iconView;
        public TextView nickNameView;
        public TextView lastLoginTimeView;

        public LoginHistoryDialog(Context context, AccountStorage account) {
                super(context);
                this.account = account;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.slp_dialog_login_history);
                initViews();
                // initViews must run first, because bindAccount writes into the views it looks up.
                bindAccount(account);
        }

        public final void initViews() {
                setTitle(R.string.slp_login_history);
                setBackHidden(true);
                iconView = findViewById(R.id.iv_icon);
                nickNameView = findViewById(R.id.tv_nick_name);
                lastLoginTimeView = findViewById(R.id.tv_last_login_time);
                findViewById(R.id.btn_more).setOnClickListener(v -> onMoreClick(v));
                findViewById(R.id.btn_next).setOnClickListener(v -> onNextClick(v));
                findViewById(R.id.btn_switch_to_other_account).setOnClickListener(v -> onSwitchAccountClick(v));
        }

        public final void bindAccount(AccountStorage account) {
                this.selectedAccount = account;
                iconView.setImageDrawable(ChainHelper.getLoginIcon(selectedAccount.getLoginType()));
                nickNameView.setText(selectedAccount.getAccount().getNickName());
                lastLoginTimeView.setText(ChainHelper.formatRelativeTime(selectedAccount.getAccount().getTime()));
        }

        private void onMoreClick(View v) {
                showAccountSelector();
        }

        public final void showAccountSelector() {
                Dialog dialog = new AccountListDialog(getContext(), this::bindAccount);
                // When the selector closes, the stored list is re-read to find out whether any
                // accounts remain.
                dialog.setOnDismissListener(this::loadAccounts);
                dialog.show();
        }

        private void loadAccounts(DialogInterface dialog) {
                // The list is a JSON array string stored under "accounts". An empty value means no
                // list; an unparseable one is logged and passed on as a null array.
                String accountsJson = SPUtil.standard().getString("accounts");
                List<AccountStorage> accounts;
                if (TextUtils.isEmpty(accountsJson)) {
                        accounts = null;
                } else {
                        JSONArray array;
                        try {
                                array = new JSONArray(accountsJson);
                        } catch (JSONException e) {
                                e.printStackTrace();
                                array = null;
                        }
                        accounts = JsonBean.from(array, AccountStorage.class);
                }
                // With no stored accounts left, the selection is cleared and this dialog closes
                // into a chain dialog created with a null account. Otherwise the current selection
                // stays as it is.
                if (null == accounts || accounts.isEmpty()) {
                        selectedAccount = null;
                        postLoginAction(true);
                }
        }

        private void onNextClick(View v) {
                // For an invalid account, the dialog stays open only when its login type is 3 or
                // 1. Any other type closes it before the chain dialog appears.
                if (!selectedAccount.isValid()) {
                        postLoginAction(3 != selectedAccount.getLoginType() && 1 != selectedAccount.getLoginType());
                } else {
                        // A valid account logs in with its user id, channel user id and stored
                        // token under type 2.
                        HashMap<String, String> data = new HashMap<>();
                        data.put("game_uid", selectedAccount.getAccount().getUserId());
                        data.put("uid", selectedAccount.getAccount().getChannelUserId());
                        data.put("token", selectedAccount.getAccount().getToken());
                        Hud.showLoading(getContext());
                        ChainHelper.userLogin(2, data, new LoginHistoryCallback(this));
                }
        }

        private void onSwitchAccountClick(View v) {
                LoginMainDialog dialog = new LoginMainDialog(getContext());
                // The main dialog is shown before this one is dismissed.
                dialog.show();
                dismiss();
        }

        public final void postLoginAction(boolean dismiss) {
                // Defers the work to the dialog's handler. dismiss is true when this dialog should
                // close before the chain dialog is shown.
                handler.post(() -> showLoginChain(dismiss));
        }

        private void showLoginChain(boolean dismiss) {
                if (dismiss) dismiss();
                ChainHelper.createLoginDialog(getContext(), selectedAccount).show();
        }

        @Override
        public void closeWithCallback() {
                super.closeWithCallback();
                // After the base close logic, a login-cancel error is reported to the game.
                CallbackDispatcher.instance.onLoginFailure(SLPErrors.getLoginCancelError());
        }
}

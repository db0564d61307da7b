/*
 * Singleton that finishes logins, tracks the current account and keeps the saved-account history
 * in SPUtil as a JSON array. login sets the request user, then runs the activation, real-name and
 * account-deletion steps. Only when the last step hands on control does onLoginCompleted store the
 * account, move it to the front of the history and notify the login listener. logout clears the
 * account and its saved token and closes dialogs, and loadAccounts and saveAccounts read and write
 * the one stored list.
 */
package com.torletra.sdk.platform.common;

import android.app.Activity;
import android.text.TextUtils;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.chain.ActivationChain;
import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.entity.Status;
import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.HandlerUtil;
import com.torletra.sdk.common.util.SPUtil;
import com.torletra.sdk.platform.chain.AccountDeletionChain;
import com.torletra.sdk.platform.chain.RealNameChain;
import com.torletra.sdk.platform.entity.AccountStorage;
import com.torletra.sdk.platform.entity.SLPAccount;
import com.torletra.sdk.platform.framework.callback.LoginListener;
import com.torletra.sdk.platform.framework.callback.LogoutListener;
import com.torletra.sdk.platform.ui.DialogManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account and the saved accounts (preference "accounts", newest first).
 */
public final class AccountManager {

    /**
     * Created eagerly, so no lock is needed; all state is shared through this one instance.
     */
    public static final AccountManager instance = new AccountManager();

    private static final String KEY_ACCOUNTS = "accounts";

    /**
     * Set only after the post-login steps finish and cleared by logout, so null also covers a
     * login that is still in progress.
     */
    public SLPAccount currentAccount;

    private AccountManager() {
    }

    /**
     * Ends a successful server login: the account becomes the user of every request, the
     * post-login steps run (activation code, real name, account deletion), then the account is
     * saved and the game hears of it. May be called from any thread.
     */
    public void login(int loginType, SLPAccount account) {
        HandlerUtil.runOnMainThread(() -> {
            // Set before the steps run, so requests made by activation, real-name and deletion
            // already carry this account.
            AppContext.getInstance().setUser(account);
            LoginListener listener = CallbackDispatcher.instance.getLoginListener();
            if (listener != null) {
                listener.onLoginPrepared(account);
            }
            // The steps are built on the top activity, which is the init activity when none is
            // tracked and may be null.
            Activity activity = PlatformHolder.instance.getTopActivity();
            ActivationChain activation = new ActivationChain(activity);
            RealNameChain realName = new RealNameChain(activity);
            AccountDeletionChain deletion = new AccountDeletionChain(activity);
            activation.setNext(realName);
            realName.setNext(deletion);
            // Reached only if every earlier step calls onNext; a step that stops the chain leaves
            // the login unfinished, and onLoginCompleted never runs.
            deletion.setNext(new Chain<Status>() {
                @Override
                public void run(Status result) {
                    HandlerUtil.runOnMainThread(() -> onLoginCompleted(loginType, account));
                }
            });
            activation.run(account);
        });
    }

    private void onLoginCompleted(int loginType, SLPAccount account) {
        currentAccount = account;
        AppContext.getInstance().setUser(account);
        PlatformHolder.instance.getLoginState().set(loginType);
        List<AccountStorage> accounts = loadAccounts();
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        int storedType = loginType;
        // Walks backwards so remove(i) does not shift entries still to be visited; every
        // case-insensitive match is removed, duplicates included.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            AccountStorage storage = accounts.get(i);
            if (storage.getAccount().getChannelUserId().equalsIgnoreCase(account.getChannelUserId())) {
                // A token login replays a saved account, which keeps the type it was saved with.
                if (loginType == 2) {
                    // Example: an account saved with type 1 and later restored by a type-2 login
                    // is saved again with type 1.
                    storedType = storage.getLoginType();
                }
                accounts.remove(i);
            }
        }
        // Inserted at index 0 to keep the list newest first.
        accounts.add(0, new AccountStorage(storedType, account));
        saveAccounts(accounts);
        LoginListener listener = CallbackDispatcher.instance.getLoginListener();
        if (listener != null) {
            listener.onLoginSuccess(account);
        }
    }

    /**
     * Shows a login error; the dialog that asked stays open for another try.
     */
    public void showLoginError(SLError error) {
        Hud.showToast(PlatformHolder.instance.getTopActivity(), error.getMessage());
    }

    /**
     * Blanks the saved token of that account, so its next login goes through the login history.
     */
    public void clearToken(String channelUserId) {
        List<AccountStorage> accounts = loadAccounts();
        if (accounts == null) {
            return;
        }
        for (AccountStorage storage : accounts) {
            if (storage.getAccount().getChannelUserId().equalsIgnoreCase(channelUserId)) {
                storage.getAccount().setToken("");
            }
        }
        saveAccounts(accounts);
    }

    public void logout(boolean notify) {
        // Captured before clearing, so its saved token can still be blanked.
        SLPAccount account = currentAccount;
        currentAccount = null;
        AppContext.getInstance().setUser(null);
        PlatformHolder.instance.getLoginState().reset();
        if (account != null) {
            clearToken(account.getChannelUserId());
        }
        // Posted when the caller is off the main thread, so the listener below may hear of the
        // logout before the dialogs close.
        HandlerUtil.runOnMainThread(() -> DialogManager.getInstance().dismissAll());
        LogoutListener listener = CallbackDispatcher.instance.logoutListener;
        // With notify false the same reset happens without telling the game.
        if (notify && listener != null) {
            listener.onLogoutSuccess();
        }
    }

    /**
     * The saved accounts, newest first, or null when none are saved.
     */
    public List<AccountStorage> loadAccounts() {
        String json = SPUtil.standard().getString(KEY_ACCOUNTS);
        // A missing or empty preference means no history and is reported as null rather than as an
        // empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonBean.from(new JSONArray(json), AccountStorage.class);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable stored JSON is treated as no history; the next saveAccounts call
            // overwrites it.
            return null;
        }
    }

    public void saveAccounts(List<AccountStorage> accounts) {
        // An empty list removes the key instead of storing "[]", so loadAccounts returns null
        // afterwards.
        if (accounts == null || accounts.isEmpty()) {
            SPUtil.standard().remove(KEY_ACCOUNTS);
            return;
        }
        JSONArray array = new JSONArray();
        for (AccountStorage storage : accounts) {
            array.put(JsonBean.toJson(storage));
        }
        SPUtil.standard().set(KEY_ACCOUNTS, array.toString());
    }
}

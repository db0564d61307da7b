/*
 * Exercises saved-account flows after password logins through the harness. The saved accounts are
 * read as JSON from SPUtil.standard() under "accounts", and account records come from the server
 * stub. The tests cover replaying a saved token and an expired token leading to the login history,
 * where only that account's token is dropped. They also cover the account list's select and
 * delete, switching to another account or the same one, the age shown for an old login, and the
 * logout and exit messages sent to Unity.
 */
package com.torletra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.torletra.sdk.SdkTestCase;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.SPUtil;
import com.torletra.sdk.platform.ui.login.AccountListDialog;
import com.torletra.sdk.platform.ui.login.LoginHistoryDialog;
import com.torletra.sdk.platform.ui.login.LoginMainDialog;
import com.torletra.sdk.platform.ui.login.PasswordLoginDialog;
import com.torletra.sdk.platform.ui.login.TokenLoginDialog;

import org.junit.Test;

/**
 * Saved accounts: token login, the login history and its account list, account switch, logout and
 * exit as Unity hears them.
 */
public class AccountSwitchTest extends SdkTestCase {

    private static final String PHONE_A = "13800000001";
    private static final String PHONE_B = "13800000002";

    /**
     * Unity's messages carry the account's game_uid as userId, so assertions compare against this
     * value.
     */
    private String userId(String phone) throws Exception {
        return sdk.server.accountByPhone(phone).getString("game_uid");
    }

    /**
     * Reads the masked phone that the topmost LoginHistoryDialog shows, for example 138****0002
     * for PHONE_B.
     */
    private String nickName() {
        return sdk.topDialog(LoginHistoryDialog.class).nickNameView.getText().toString();
    }

    @Test
    public void nextLoginReplaysTheSavedToken() throws Exception {
        sdk.loginWithPassword(PHONE_A, "secret1");
        // Counts Unity's messages before the call so the await passes only once a new message
        // arrives.
        int heard = sdk.unityMessages().size();
        sdk.call("login");
        sdk.topDialog(TokenLoginDialog.class);
        // Moves the clock 2 seconds past the token login dialog. The login request must then carry
        // login_type 2, and Unity must hear A's userId.
        sdk.advance(2000);
        sdk.await("second login", () -> sdk.unityMessages().size() > heard);
        assertEquals("2", sdk.server.lastParams("user/login").get("login_type"));
        assertTrue(sdk.lastUnityMessage(), sdk.lastUnityMessage().contains("\\\"userId\\\":\\\"" + userId(PHONE_A)));
    }

    @Test
    public void staleTokenLeadsToTheLoginHistory() throws Exception {
        sdk.loginWithPassword(PHONE_A, "secret1");
        // The token is read before expiry. Once the server expires that uid, the replay must fail
        // with the expiry toast, open the history and remove that token from the saved accounts.
        String token = sdk.server.accountByPhone(PHONE_A).getString("token");
        sdk.server.expireToken(sdk.server.accountByPhone(PHONE_A).getString("uid"));
        sdk.call("login");
        sdk.advance(2000);
        sdk.await("login history", () -> sdk.topDialog() instanceof LoginHistoryDialog);
        assertEquals("登录已过期，请重新登录", sdk.latestToast());
        assertFalse(SPUtil.standard().getString("accounts").contains(token));
    }

    @Test
    public void staleTokenOfTheSelectedHistoryAccountIsTheOneCleared() throws Exception {
        sdk.loginWithPassword(PHONE_A, "secret1");
        sdk.loginAgainWithPassword(PHONE_B, "secret2");
        String tokenA = sdk.server.accountByPhone(PHONE_A).getString("token");
        sdk.server.expireToken(sdk.server.accountByPhone(PHONE_A).getString("uid"));
        // B is current and A's token is expired. Row 1 of the list selects A, and tapping next
        // must clear only A's token, falling back to the password dialog while B's token stays
        // saved.
        sdk.call("accountSwitch");
        sdk.tap("btn_more");
        ((RecyclerView) sdk.topDialog(AccountListDialog.class).findViewById(R.id.rv_list)).getChildAt(1).performClick();
        sdk.settle();
        sdk.tap("btn_next");
        sdk.await("password dialog", () -> sdk.topDialog() instanceof PasswordLoginDialog);
        String saved = SPUtil.standard().getString("accounts");
        assertFalse(saved, saved.contains(tokenA));
        assertTrue(saved, saved.contains(sdk.server.accountByPhone(PHONE_B).getString("token")));
    }

    @Test
    public void accountListShowsSelectsAndDeletesSavedAccounts() throws Exception {
        sdk.loginWithPassword(PHONE_A, "secret1");
        sdk.call("logout");
        sdk.loginAgainWithPassword(PHONE_B, "secret2");
        sdk.call("logout");
        sdk.call("login");
        // The most recent account, B, is shown first.
        assertEquals("138****0002", nickName());

        sdk.tap("btn_more");
        RecyclerView list = (RecyclerView) sdk.topDialog(AccountListDialog.class).findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 holds the older account, A.
        list.getChildAt(1).performClick();
        sdk.settle();
        assertEquals("138****0001", nickName());

        sdk.tap("btn_more");
        list = (RecyclerView) sdk.topDialog(AccountListDialog.class).findViewById(R.id.rv_list);
        // Deleting row 1 asks for confirmation in an SLAlertDialog. After the confirm, the list
        // holds one entry and A's phone is gone from storage.
        list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        sdk.settle();
        sdk.topDialog(SLAlertDialog.class);
        sdk.tap("btn_confirm");
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(SPUtil.standard().getString("accounts").contains(PHONE_A));

        // Tapping iv_icon leaves B shown, and switching to another account opens the main login
        // dialog.
        sdk.tap("iv_icon");
        assertEquals("138****0002", nickName());
        sdk.tap("btn_switch_to_other_account");
        sdk.topDialog(LoginMainDialog.class);
    }

    @Test
    public void accountSwitchToTheOtherSavedAccount() throws Exception {
        // B logs in through "switch account" on A's token login, so both tokens stay valid.
        sdk.loginWithPassword(PHONE_A, "secret1");
        sdk.loginAgainWithPassword(PHONE_B, "secret2");
        sdk.call("accountSwitch");
        assertEquals("138****0002", nickName());
        sdk.tap("btn_more");
        ((RecyclerView) sdk.topDialog(AccountListDialog.class).findViewById(R.id.rv_list)).getChildAt(1).performClick();
        sdk.settle();
        sdk.tap("btn_next");
        // The switch reports account_switch with result 1 and A's userId.
        sdk.await("switch message", () -> sdk.lastUnityMessage().contains("account_switch"));
        assertTrue(sdk.lastUnityMessage(), sdk.lastUnityMessage().startsWith(
                "Main.OnSdkMessage: {\"action\":\"account_switch\",\"result\":1,\"data\":\"{\\\"userId\\\":\\\"" + userId(PHONE_A)));
    }

    @Test
    public void accountSwitchToTheSameAccountOnlyToasts() throws Exception {
        sdk.loginWithPassword(PHONE_A, "secret1");
        int heard = sdk.unityMessages().size();
        sdk.call("accountSwitch");
        // Next on the already current account only toasts, and the count of Unity messages must
        // stay unchanged.
        sdk.tap("btn_next");
        sdk.await("toast", () -> "账号未切换".equals(sdk.latestToast()));
        assertEquals(heard, sdk.unityMessages().size());
    }

    @Test
    public void historyGivesTheAgeOfAnOldLoginInYears() throws Exception {
        sdk.loginWithPassword(PHONE_A, "secret1");
        sdk.call("logout");
        // 2 × 365 × 86400 = 63,072,000 s before now, in the seconds the saved time field holds.
        // Every time field in the saved JSON is rewritten to this value.
        long twoYearsAgo = System.currentTimeMillis() / 1000 - 2 * 365 * 86400L;
        SPUtil.standard().set("accounts", SPUtil.standard().getString("accounts")
                .replaceAll("\"time\":\\d+", "\"time\":" + twoYearsAgo));
        sdk.call("login");
        // An age of about two years is shown in years.
        assertEquals("2年前", sdk.topDialog(LoginHistoryDialog.class).lastLoginTimeView.getText().toString());
    }

    @Test
    public void logoutForgetsTheUserAndExitIsTheGames() throws Exception {
        sdk.loginWithPassword(PHONE_A, "secret1");
        // This event is sent while logged in. After logout, getUser returns null and the next
        // event's track_event request carries no token.
        sdk.call("trackEvent", "logged_in", "{}");
        sdk.call("logout");
        assertEquals("Main.OnSdkMessage: {\"action\":\"logout\",\"result\":1}", sdk.lastUnityMessage());
        assertNull(sdk.call("getUser"));
        sdk.call("trackEvent", "logged_out", "{}");
        sdk.await("the event", () -> "logged_out".equals(sdk.server.lastParams("track_event").get("event_name")));
        assertNull(sdk.server.lastParams("track_event").get("token"));
        // exit is answered with result 0, which leaves exiting to the game.
        sdk.call("exit");
        assertEquals("Main.OnSdkMessage: {\"action\":\"exit\",\"result\":0}", sdk.lastUnityMessage());
    }
}

/*
 * Walks the user center opened from Unity after login, through its rows and the dialogs each row
 * opens, against the harness server. Helpers build the state first: openLogin reaches the main
 * login dialog, loginWithPassword or loginAsGuest completes a login and waits for its Unity
 * message, and openUserCenter opens the center and taps the given row texts in order. SMS steps
 * wait until the server has issued a code for a phone and scene, then type it back. Assertions
 * read the server's stored account, the last user/update parameters and the account AccountManager
 * saved.
 */
package com.torletra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.torletra.sdk.SdkHarness;
import com.torletra.sdk.SdkTestCase;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.core.framework.SLService;
import com.torletra.sdk.platform.common.AccountManager;
import com.torletra.sdk.platform.entity.SLPAccount;
import com.torletra.sdk.platform.ui.common.PhoneInputDialog;
import com.torletra.sdk.platform.ui.common.SmsCodeDialog;
import com.torletra.sdk.platform.ui.common.WebViewDialog;
import com.torletra.sdk.platform.ui.login.PasswordLoginDialog;
import com.torletra.sdk.platform.ui.login.RealNameAuthDialog;
import com.torletra.sdk.platform.ui.login.SetPasswordDialog;
import com.torletra.sdk.platform.ui.usercenter.AccountDeleteDialog;
import com.torletra.sdk.platform.ui.usercenter.UserCenterDialog;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The user center as Unity opens it after login (callPluginMethod 1 showUserCenter), each of its
 * entries through its dialogs, and the password reset from the password login.
 */
public class UserCenterTest extends SdkTestCase {

    private static final String PHONE = "13800000000";
    private static final String LOGOUT = "Main.OnSdkMessage: {\"action\":\"logout\",\"result\":1}";

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the SDK and opens the main login dialog with the policy accepted. */
    private void openLogin() throws Exception {
        sdk.call("setCallback", "Main", "OnSdkMessage");
        sdk.launch();
        sdk.tap("btn_accept");
        sdk.call("login");
        sdk.tap("btn_i_know");
        sdk.tap("btn_image");
    }

    private void awaitLogin() {
        sdk.await("login", () -> String.valueOf(sdk.lastUnityMessage()).contains("\"action\":\"login\",\"result\":1"));
    }

    /**
     * The account is registered before the phone is typed, so the phone step leads on to
     * PasswordLoginDialog.
     */
    private void loginWithPassword(String phone, String password) throws Exception {
        sdk.server.registerAccount(phone, password);
        openLogin();
        sdk.type("et_phone", phone);
        sdk.tap("btn_next");
        sdk.topDialog(PasswordLoginDialog.class);
        sdk.type("et_password", password);
        sdk.tap("btn_next");
        awaitLogin();
    }

    private void loginAsGuest() throws Exception {
        sdk.server.guestLogin = true;
        openLogin();
        sdk.tap("btn_guest_login");
        awaitLogin();
    }

    /**
     * Rows are tapped by visible text, in order; the returned center is the instance later checks
     * compare against, since later dialogs open on top of it.
     */
    private UserCenterDialog openUserCenter(String... path) throws Exception {
        sdk.call("callPluginMethod", "1", "showUserCenter", "");
        sdk.await("user center", () -> sdk.topDialog() instanceof UserCenterDialog);
        UserCenterDialog center = sdk.topDialog(UserCenterDialog.class);
        for (String row : path) {
            sdk.tapText(row);
        }
        return center;
    }

    private boolean shows(UserCenterDialog center, String text) {
        return SdkHarness.describe(center).contains(text);
    }

    /**
     * The first saved account, which these tests expect to be the one just logged in and updated.
     */
    private SLPAccount savedAccount() {
        return AccountManager.instance.loadAccounts().get(0).getAccount();
    }

    /**
     * Waits until the server holds a code for this phone and scene before typing it, since the
     * send request may not have reached the server yet.
     */
    private void enterCode(String phone, int scene) {
        sdk.await("code", () -> sdk.server.codeFor(phone, scene) != null);
        sdk.type("et_sms_code", sdk.server.codeFor(phone, scene));
        sdk.tap("btn_next");
    }

    @Test
    public void realNameShowsTheAgeGroupAndRefusesAnIdOfTheWrongLength() throws Exception {
        loginWithPassword(PHONE, "abc123");
        UserCenterDialog center = openUserCenter("账号查询", "实名信息");
        sdk.topDialog(RealNameAuthDialog.class);
        sdk.type("et_name", "张三");
        // A 17-character ID number is refused locally with a toast and no user/update request; the
        // 18-character one that follows is sent with update_type 1, after which the center shows
        // the adult age group.
        sdk.type("et_id_number", "11010120000101123");
        sdk.tap("btn_submit");
        assertEquals(text(R.string.slp_id_number_invalid), sdk.latestToast());
        assertNull(sdk.server.lastParams("user/update"));

        sdk.type("et_id_number", "110101200001011234");
        sdk.tap("btn_submit");
        sdk.await("age group", () -> shows(center, text(R.string.slp_age_group_adult)));
        assertEquals("1", sdk.server.lastParams("user/update").get("update_type"));
        assertEquals(1, sdk.server.accountByPhone(PHONE).getInt("real_name_status"));
    }

    @Test
    public void guestNeedsAPhoneToDeleteThenBindsOne() throws Exception {
        loginAsGuest();
        UserCenterDialog center = openUserCenter("账号查询", "注销账号");
        // A guest has no phone, so the delete row only toasts and no cancellation check is sent.
        assertEquals(text(R.string.slp_account_unbind_phone_number), sdk.latestToast());
        assertFalse(sdk.server.requestedPaths().contains("user/cancellation_check"));

        sdk.tapText("账号管理");
        sdk.tapText(text(R.string.slp_phone_number_bind));
        sdk.topDialog(PhoneInputDialog.class);
        sdk.type("et_phone", PHONE);
        sdk.tap("btn_next");
        sdk.await("code dialog", () -> sdk.topDialog() instanceof SmsCodeDialog);
        enterCode(PHONE, 2);
        // After binding, the center and the saved nickname show the number as 138****0000, with
        // the first three and last four digits kept; update_type is 4, and the server account
        // found by uid now has the phone.
        sdk.await("bound", () -> shows(center, "138****0000") && shows(center, text(R.string.slp_sub_title_phone_number_bound)));
        assertEquals("4", sdk.server.lastParams("user/update").get("update_type"));
        assertEquals(PHONE, savedAccount().getAccount());
        assertEquals("138****0000", savedAccount().getNickName());
        assertEquals(PHONE, sdk.server.accountByUid(savedAccount().getChannelUserId()).getString("phone"));
    }

    @Test
    public void changingThePhoneVerifiesBothNumbersAndRefusesTheSameOne() throws Exception {
        loginWithPassword(PHONE, "abc123");
        UserCenterDialog center = openUserCenter("账号查询", "账号管理", text(R.string.slp_phone_number_bind));
        // With a phone already bound, the bind row first verifies the current number: button
        // requests its code, and only after that is a new number asked for.
        sdk.topDialog(SmsCodeDialog.class);
        sdk.tap("button");
        enterCode(PHONE, 2);
        sdk.await("new number", () -> sdk.topDialog() instanceof PhoneInputDialog);
        sdk.type("et_phone", PHONE);
        sdk.tap("btn_next");
        // Entering the current number again is refused with a toast, and the same input stays open
        // for another number.
        assertEquals(text(R.string.slp_phone_number_unchanged), sdk.latestToast());

        sdk.type("et_phone", "13900000000");
        sdk.tap("btn_next");
        enterCode("13900000000", 2);
        sdk.await("changed", () -> shows(center, "139****0000"));
        assertEquals("5", sdk.server.lastParams("user/update").get("update_type"));
        assertEquals("13900000000", savedAccount().getAccount());
        // The change uses update_type 5, replaces the saved account's phone and leaves no server
        // account under the old number.
        assertNull(sdk.server.accountByPhone(PHONE));
    }

    @Test
    public void changingThePasswordKeepsTheServersNewToken() throws Exception {
        loginWithPassword(PHONE, "abc123");
        // Kept to show that the server issues a new token when the password changes.
        String oldToken = savedAccount().getToken();
        UserCenterDialog center = openUserCenter("账号查询", "账号管理", text(R.string.slp_update_password));
        sdk.tap("button");
        enterCode(PHONE, 3);
        sdk.await("password dialog", () -> sdk.topDialog() instanceof SetPasswordDialog);
        sdk.type("et_password", "xyz789");
        sdk.tap("btn_confirm");
        // The same center comes back on top, and both the saved account and the current account
        // then hold the server's new token.
        sdk.await("back in the user center", () -> sdk.topDialog() == center);
        assertEquals("6", sdk.server.lastParams("user/update").get("update_type"));
        String token = sdk.server.accountByPhone(PHONE).getString("token");
        assertNotEquals(oldToken, token);
        assertEquals(token, savedAccount().getToken());
        assertEquals(token, AccountManager.instance.currentAccount.getToken());
    }

    @Test
    public void privacyPolicyOpensTheConfiguredUrl() throws Exception {
        loginWithPassword(PHONE, "abc123");
        openUserCenter("账号查询", text(R.string.slp_privacy_policy));
        WebViewDialog web = sdk.topDialog(WebViewDialog.class);
        // The privacy row loads the server base URL plus /protocol/privacy_protocol.
        assertEquals(sdk.server.getBaseUrl() + "/protocol/privacy_protocol", shadowOf(web.webView).getLastLoadedUrl());

        for (String page : new String[]{"privacy_protocol", "user_protocol", "reg_protocol"}) {
            // Three history entries make back navigable; one back press, down then up, must go
            // back exactly once and leave the dialog open.
            shadowOf(web.webView).pushEntryToHistory(sdk.server.getBaseUrl() + "/protocol/" + page);
        }
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertTrue(web.isShowing());
    }

    @Test
    public void deletionLogsOutAndTheNextLoginCancelsIt() throws Exception {
        loginWithPassword(PHONE, "abc123");
        openUserCenter("账号查询", "注销账号");
        sdk.topDialog(SLAlertDialog.class);
        sdk.tap("btn_confirm");
        // Deletion takes two confirmations with btn_image tapped between them; AccountDeleteDialog
        // then needs a scene 4 code, a name and an ID number.
        sdk.tap("btn_image");
        sdk.tap("btn_confirm");
        sdk.topDialog(AccountDeleteDialog.class);
        sdk.tap("button");
        sdk.await("code", () -> sdk.server.codeFor(PHONE, 4) != null);
        sdk.type("et_sms_code", sdk.server.codeFor(PHONE, 4));
        sdk.type("et_name", "张三");
        sdk.type("et_id_number", "110101200001011234");
        sdk.tap("btn_submit");
        sdk.await("deletion done", () -> sdk.topDialog() instanceof SLAlertDialog);
        sdk.tap("btn_confirm");
        // Finishing the deletion logs out and sets cancellation_requested on the server.
        assertEquals(LOGOUT, sdk.lastUnityMessage());
        assertTrue(sdk.server.accountByPhone(PHONE).getLong("cancellation_requested") > 0);

        sdk.call("login");
        // The phone is not typed again; this login relies on the number kept from the previous
        // login.
        sdk.tap("btn_next");
        sdk.type("et_password", "abc123");
        sdk.tap("btn_next");
        sdk.await("cancel offer", () -> sdk.topDialog() instanceof SLAlertDialog);
        // Confirming the offer cancels the deletion, resetting cancellation_requested to 0, and
        // the login completes.
        sdk.tap("btn_confirm");
        awaitLogin();
        assertEquals(0, sdk.server.accountByPhone(PHONE).getLong("cancellation_requested"));
    }

    @Test
    public void customerServiceOpensTheServiceOrToastsWithoutIt() throws Exception {
        loginWithPassword(PHONE, "abc123");
        openUserCenter(text(R.string.slp_customer_service));
        assertTrue(AIHelpSupport.shownText, AIHelpSupport.shownText.contains("E001"));

        // Clearing shownText first lets the null check prove that nothing is shown once SLService
        // is released; the row then only toasts.
        AIHelpSupport.shownText = null;
        SLService.getInstance().release();
        openUserCenter(text(R.string.slp_customer_service));
        assertEquals("客服不可用", sdk.latestToast());
        assertNull(AIHelpSupport.shownText);
    }

    @Test
    public void switchAccountLogsOut() throws Exception {
        loginWithPassword(PHONE, "abc123");
        openUserCenter();
        sdk.tap("btn_account_switch");
        sdk.tap("btn_confirm");
        assertEquals(LOGOUT, sdk.lastUnityMessage());
        // Switching account sends the logout message and clears the current account.
        assertNull(AccountManager.instance.currentAccount);
    }

    @Test
    public void resetPasswordFromLoginThenLogsInWithTheNewOne() throws Exception {
        sdk.server.registerAccount(PHONE, "abc123");
        openLogin();
        sdk.type("et_phone", PHONE);
        sdk.tap("btn_next");
        // Reset starts from the reset button on the password page and uses scene 3, the same scene
        // as the password change; it ends with a success toast and update_type 2.
        sdk.tap("btn_reset_password");
        sdk.topDialog(PhoneInputDialog.class);
        sdk.type("et_phone", PHONE);
        sdk.tap("btn_next");
        sdk.await("code dialog", () -> sdk.topDialog() instanceof SmsCodeDialog);
        enterCode(PHONE, 3);
        sdk.await("password dialog", () -> sdk.topDialog() instanceof SetPasswordDialog);
        sdk.type("et_password", "xyz789");
        sdk.tap("btn_confirm");
        sdk.await("reset", () -> text(R.string.slp_reset_password_success).equals(sdk.latestToast()));
        assertEquals("2", sdk.server.lastParams("user/update").get("update_type"));

        // The flow returns to PasswordLoginDialog, where the new password logs in.
        sdk.topDialog(PasswordLoginDialog.class);
        sdk.type("et_password", "xyz789");
        sdk.tap("btn_next");
        awaitLogin();
    }
}

/*
 * Runs Unity's login through each path the login dialogs offer and checks the message Unity
 * receives. openMainDialog starts the harness, calls login, passes the permission dialog and
 * expects the main dialog. awaitLogin waits for a login message, reads getUser and checks that the
 * message carries that userId with result 1. It also checks that the server's last user/login
 * request used the expected login_type. Flags on the server stub, such as a one-key secret, guest
 * login or a tapTapClientId, are set before start to switch on the path each test needs.
 */
package com.torletra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.reyun.tracking.sdk.Tracking;
import com.torletra.sdk.SdkTestCase;
import com.torletra.sdk.platform.ui.login.LoginMainDialog;
import com.torletra.sdk.platform.ui.login.OtherLoginDialog;
import com.torletra.sdk.platform.ui.login.PasswordLoginDialog;
import com.torletra.sdk.platform.ui.login.PermissionDialog;
import com.torletra.sdk.platform.ui.login.SmsLoginDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Unity's login through each way the login dialogs offer, ending in Unity's login message.
 */
public class LoginTest extends SdkTestCase {

    private static final String PHONE = "13800000001";

    /** Opens the main login dialog from Unity's first login, past the permission dialog. */
    private void openMainDialog() throws Exception {
        sdk.start();
        sdk.call("login");
        sdk.topDialog(PermissionDialog.class);
        sdk.tap("btn_i_know");
        sdk.topDialog(LoginMainDialog.class);
    }

    private void awaitLogin(String loginType) throws Exception {
        // String.valueOf turns a missing message into "null" instead of throwing a
        // NullPointerException while polling.
        sdk.await("login message", () -> String.valueOf(sdk.lastUnityMessage()).contains("\"action\":\"login\""));
        JSONObject user = new JSONObject((String) sdk.call("getUser"));
        assertTrue(sdk.lastUnityMessage(), sdk.lastUnityMessage().startsWith(
                "Main.OnSdkMessage: {\"action\":\"login\",\"result\":1,\"data\":\"{\\\"userId\\\":\\\"" + user.getString("userId")));
        // The tests below expect 1 for password, 3 for SMS, 4 for one-key and 6 for guest login.
        assertEquals(loginType, sdk.server.lastParams("user/login").get("login_type"));
    }

    @Test
    public void permissionDialogLeadsToMainDialogAndReportsToTorleTraAnalytics() throws Exception {
        openMainDialog();
        // Both the confirm event and the denied event are awaited, and the denied one names
        // READ_PHONE_STATE in its permissions param.
        sdk.await("permission events", () -> sdk.server.events.toString().contains("permission_confirm")
                && sdk.server.events.toString().contains("permission_denied"));
        assertTrue(sdk.server.events.toString(), sdk.server.events.toString()
                .contains("permission_denied {\"permissions\":\"android.permission.READ_PHONE_STATE\"}"));
    }

    @Test
    public void passwordLoginKeepsTheDialogOnErrorsThenLogsIn() throws Exception {
        sdk.server.registerAccount(PHONE, "secret1");
        openMainDialog();
        // A registered phone that has a password leads from the phone entry to
        // PasswordLoginDialog.
        sdk.tap("btn_image");
        sdk.type("et_phone", PHONE);
        sdk.tap("btn_next");
        sdk.await("password dialog", () -> sdk.topDialog() instanceof PasswordLoginDialog);

        // An empty password is rejected locally with a toast, and a wrong one gets the server's
        // message. In both cases the password dialog stays on top.
        sdk.tap("btn_next");
        assertEquals("密码不能为空", sdk.latestToast());
        sdk.type("et_password", "wrong12");
        sdk.tap("btn_next");
        sdk.await("server message", () -> "密码错误".equals(sdk.latestToast()));
        sdk.topDialog(PasswordLoginDialog.class);

        sdk.type("et_password", "secret1");
        sdk.tap("btn_next");
        awaitLogin("1");
        // A successful login must leave no dialog open.
        assertEquals(null, sdk.topDialog());
    }

    @Test
    public void smsLoginForAPasswordlessPhoneTakesTheSentCode() throws Exception {
        // A null password registers the phone without one, and the flow then routes it to
        // SmsLoginDialog.
        sdk.server.registerAccount(PHONE, null);
        openMainDialog();
        sdk.tap("btn_image");
        sdk.type("et_phone", PHONE);
        sdk.tap("btn_next");
        sdk.await("sms dialog", () -> sdk.topDialog() instanceof SmsLoginDialog);
        sdk.tap("button");
        // Waits until the stub has recorded a code for PHONE under argument 1, which the button's
        // send produces.
        sdk.await("code", () -> sdk.server.codeFor(PHONE, 1) != null);

        // Always types a code that differs from the real one: 111111 if the sent code is 000000,
        // otherwise 000000.
        sdk.type("et_sms_code", "000000".equals(sdk.server.codeFor(PHONE, 1)) ? "111111" : "000000");
        sdk.tap("btn_next");
        sdk.await("server message", () -> "验证码错误".equals(sdk.latestToast()));
        sdk.topDialog(SmsLoginDialog.class);

        sdk.type("et_sms_code", sdk.server.codeFor(PHONE, 1));
        sdk.tap("btn_next");
        awaitLogin("3");
    }

    @Test
    public void oneKeyLoginUsesTheLineNumberWhenTheServerGivesASecret() throws Exception {
        // With a secret from the server and a line number set on the telephony shadow, login goes
        // straight from the permission dialog to login_type 4. Its access token is built from that
        // number.
        sdk.server.oneKeyAuthSecret = "one-key-secret";
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number(PHONE);
        sdk.start();
        sdk.call("login");
        sdk.tap("btn_i_know");
        awaitLogin("4");
        assertEquals("{\"access_token\":\"onekey:" + PHONE + "\"}", sdk.server.lastParams("user/login").get("extra"));
    }

    @Test
    public void oneKeyLoginWithoutALineNumberFallsBackToTheMainDialog() throws Exception {
        // The same secret without a line number falls back to the main dialog, and no user/login
        // request is ever made.
        sdk.server.oneKeyAuthSecret = "one-key-secret";
        sdk.start();
        sdk.call("login");
        sdk.tap("btn_i_know");
        sdk.await("main dialog", () -> sdk.topDialog() instanceof LoginMainDialog);
        assertFalse(sdk.server.requestedPaths().contains("user/login"));
    }

    @Test
    public void guestLoginWhenTheServerTurnsItOn() throws Exception {
        // With guest login turned on, btn_guest_login logs in with type 6 and the new user is
        // registered with Tracking.
        sdk.server.guestLogin = true;
        openMainDialog();
        sdk.tap("btn_image");
        sdk.tap("btn_guest_login");
        awaitLogin("6");
        assertEquals(null, sdk.topDialog());
        String userId = new JSONObject((String) sdk.call("getUser")).getString("userId");
        assertTrue(Tracking.events.toString(), Tracking.events.contains("register " + userId));
    }

    @Test
    public void tapTapLoginThroughOtherLoginDialog() throws Exception {
        // With a client id from the server, the other-login dialog's icon logs in through
        // user/third_login, whose extra carries an openid starting with tap-.
        sdk.server.tapTapClientId = "tap-client";
        openMainDialog();
        sdk.tap("btn_other_login");
        sdk.topDialog(OtherLoginDialog.class);
        sdk.tap("iv_icon");
        sdk.await("login message", () -> String.valueOf(sdk.lastUnityMessage()).contains("\"action\":\"login\",\"result\":1"));
        assertTrue(sdk.server.lastParams("user/third_login").get("extra").contains("\"openid\":\"tap-"));
        assertEquals(null, sdk.topDialog());
    }

    @Test
    public void closingTheLoginDialogReportsCancel() throws Exception {
        openMainDialog();
        // Closing reports result 0 with errorCode 100.
        sdk.tap("btn_close");
        assertTrue(sdk.lastUnityMessage(), sdk.lastUnityMessage().startsWith(
                "Main.OnSdkMessage: {\"action\":\"login\",\"result\":0,\"errorCode\":\"100\""));
    }
}

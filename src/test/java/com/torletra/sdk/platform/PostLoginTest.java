/*
 * Checks the steps between a password login the server accepted and the login message to Unity: an
 * activation code prompt, a real-name step that may or may not be skippable, and an account with a
 * pending deletion. Each test switches the harness server into its case before submitPasswordLogin
 * and waits for the alert that case raises. The login message is expected only after that step is
 * passed, and never when it is refused or abandoned.
 */
package com.torletra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torletra.sdk.SdkHarness;
import com.torletra.sdk.SdkTestCase;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.platform.ui.login.LoginMainDialog;
import com.torletra.sdk.platform.ui.login.RealNameAuthDialog;

import org.junit.Before;
import org.junit.Test;

/**
 * The steps AccountManager.login runs after the server accepted a login: activation code, real
 * name, account in deletion.
 */
public class PostLoginTest extends SdkTestCase {

    private static final String PHONE = "13800000001";

    @Before
    public void setUp() throws Exception {
        sdk.start();
    }

    /**
     * Matches on the text, so the wait ends on the right alert rather than on any SLAlertDialog
     * already on top.
     */
    private void awaitAlert(String text) {
        sdk.await("alert " + text, () -> sdk.topDialog() instanceof SLAlertDialog
                && SdkHarness.describe(sdk.topDialog()).contains(text));
    }

    private void awaitLogin() {
        sdk.await("login message", () -> String.valueOf(sdk.lastUnityMessage()).contains("\"action\":\"login\",\"result\":1"));
    }

    @Test
    public void refusedActivationCodeAsksAgainAndHoldsTheLogin() throws Exception {
        sdk.server.activationRequired = true;
        sdk.submitPasswordLogin(PHONE, "secret1");
        awaitAlert("请输入激活码进入游戏");
        SLAlertDialog first = sdk.topDialog(SLAlertDialog.class);
        sdk.type("et_activation_code", "TEST-CODE");
        sdk.tap("btn_confirm");
        // A refused code raises a new alert instance instead of reusing the first, which is why
        // the references are compared; the login message stays unsent.
        sdk.await("asked again", () -> sdk.topDialog() instanceof SLAlertDialog && sdk.topDialog() != first);
        assertEquals("激活码无效", sdk.latestToast());
        assertEquals("TEST-CODE", sdk.server.lastParams("user/activation_code/verify").get("activation_code"));
        assertFalse(sdk.unityMessages().toString().contains("\"action\":\"login\""));

        SLAlertDialog second = sdk.topDialog(SLAlertDialog.class);
        // With the server stopped, the verify request fails, and the code is asked for again in a
        // fresh alert.
        sdk.server.stop();
        sdk.type("et_activation_code", "TEST-CODE");
        sdk.tap("btn_confirm");
        sdk.await("asked after the network error", () -> sdk.topDialog() instanceof SLAlertDialog && sdk.topDialog() != second);
    }

    @Test
    public void requiredRealNameGoesThroughTheDialogBeforeTheLogin() throws Exception {
        sdk.server.realNameAtLogin = true;
        sdk.server.realNameSkippable = false;
        sdk.submitPasswordLogin(PHONE, "secret1");
        awaitAlert("实名认证");
        // When real name cannot be skipped, the cancel button is GONE, leaving confirm as the only
        // way on.
        assertEquals(View.GONE, sdk.view("btn_cancel").getVisibility());
        sdk.tap("btn_confirm");
        sdk.topDialog(RealNameAuthDialog.class);
        sdk.type("et_name", "张三");
        sdk.type("et_id_number", "110101199001011234");
        sdk.tap("btn_submit");
        // The login message arrives only after the submit, which saved the real name with
        // update_type 1.
        awaitLogin();
        assertEquals("1", sdk.server.lastParams("user/update").get("update_type"));
        assertEquals(1, sdk.server.accountByPhone(PHONE).getInt("real_name_status"));
    }

    @Test
    public void skippableRealNameCanBeSkipped() throws Exception {
        sdk.server.realNameAtLogin = true;
        sdk.submitPasswordLogin(PHONE, "secret1");
        awaitAlert("实名认证");
        sdk.tap("btn_cancel");
        awaitLogin();
        // Skipping sends no user/update request at all.
        assertFalse(sdk.server.requestedPaths().contains("user/update"));
    }

    @Test
    public void accountInDeletionCanLogOutInstead() throws Exception {
        sdk.server.registerAccount(PHONE, "secret1");
        sdk.server.requestDeletion(PHONE);
        sdk.submitPasswordLogin(PHONE, "secret1");
        awaitAlert("冷静期");
        // Cancel on the deletion alert returns to the main login dialog with no user, leaves the
        // deletion pending and sends no login message.
        sdk.tap("btn_cancel");
        sdk.await("login again", () -> sdk.topDialog() instanceof LoginMainDialog);
        assertNull(sdk.call("getUser"));
        assertTrue(sdk.server.accountByPhone(PHONE).getLong("cancellation_requested") > 0);
        assertFalse(sdk.unityMessages().toString().contains("\"action\":\"login\""));
    }
}

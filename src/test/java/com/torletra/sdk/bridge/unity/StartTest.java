/*
 * Drives the SDK's start through SdkHarness and checks what Unity hears: init after accepting the
 * policy, exit after rejecting it, and a retry alert when the config request fails.
 */
package com.torletra.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torletra.sdk.SdkHarness;
import com.torletra.sdk.SdkTestCase;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.platform.ui.login.PolicyDialog;

import org.junit.Test;

/**
 * The program's start: SLApplication from the manifest, SLMainActivity, init through the config
 * request and the policy dialog, reported to Unity.
 */
public class StartTest extends SdkTestCase {

    @Test
    public void acceptedPolicyReportsInitAlsoToALaterCallback() throws Exception {
        sdk.launch();
        sdk.topDialog(PolicyDialog.class);
        sdk.tap("btn_accept");
        // No callback is set yet, so nothing reaches Unity even though the start has finished.
        assertTrue(sdk.unityMessages().isEmpty());

        sdk.call("setCallback", "Main", "OnSdkMessage");
        // An init called after the start must still answer with success, now that a receiver is
        // known.
        sdk.call("init");
        assertEquals("Main.OnSdkMessage: {\"action\":\"init\",\"result\":1}", sdk.lastUnityMessage());
        assertTrue(sdk.server.requestedPaths().contains("config"));
    }

    @Test
    public void rejectedPolicyAsksTheGameToExit() throws Exception {
        sdk.call("setCallback", "Main", "OnSdkMessage");
        sdk.launch();
        sdk.topDialog(PolicyDialog.class);
        // Rejecting opens a confirmation alert; its cancel button is the one that ends in the exit
        // message.
        sdk.tap("btn_reject");
        sdk.topDialog(SLAlertDialog.class);
        sdk.tap("btn_cancel");
        assertEquals("Main.OnSdkMessage: {\"action\":\"exit\",\"result\":1}", sdk.lastUnityMessage());
    }

    @Test
    public void serverErrorShowsRetryUntilTheServerAnswers() throws Exception {
        // Only the next config request fails, with status 500 and this message, so the retry after
        // confirming succeeds.
        sdk.server.failNext("config", 500, "服务器繁忙");
        sdk.call("setCallback", "Main", "OnSdkMessage");
        sdk.launch();
        SLAlertDialog retry = sdk.topDialog(SLAlertDialog.class);
        // The server's message must appear among the alert's texts.
        assertTrue(SdkHarness.describe(retry), SdkHarness.describe(retry).contains("服务器繁忙"));
        sdk.tap("btn_confirm");
        sdk.topDialog(PolicyDialog.class);
        sdk.tap("btn_accept");
        assertEquals("Main.OnSdkMessage: {\"action\":\"init\",\"result\":1}", sdk.lastUnityMessage());
    }
}

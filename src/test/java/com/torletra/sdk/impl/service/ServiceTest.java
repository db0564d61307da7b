/*
 * Checks the customer-service plugin, opened through callPluginMethod with id 4 and "show",
 * against the AIHelpSupport stub. One test verifies the keys taken from the config. It also checks
 * that the shown text carries the entrance, the logged-in user's game_uid and the role set through
 * setRoleInfo. The other test verifies that recreating the activity does not show the service
 * again.
 */
package com.torletra.sdk.impl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torletra.sdk.SdkHarness;
import com.torletra.sdk.SdkTestCase;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;

/** Customer service from Unity: AiHelp set up from the config, showing the logged-in user and role. */
public class ServiceTest extends SdkTestCase {

    @Test
    public void supportShowsTheEntranceAndTheLoggedInUserAndRole() throws Exception {
        sdk.loginWithPassword("13800000001", "pass1234");
        String uid = sdk.server.accountByPhone("13800000001").getString("game_uid");
        assertEquals(uid, new JSONObject((String) sdk.call("getUser")).getString("userId"));
        sdk.call("setRoleInfo", "{\"roleId\":\"r9\",\"roleName\":\"勇者\",\"zoneId\":\"z1\",\"zoneName\":\"一区\","
                + "\"roleLevel\":7}");
        sdk.call("callPluginMethod", "4", "show", "");
        assertEquals("aihelp-app-key", AIHelpSupport.appKey);
        assertEquals("aihelp.local", AIHelpSupport.domain);
        assertEquals("aihelp-app-id", AIHelpSupport.appId);
        String shown = SdkHarness.describe(sdk.topDialog());
        // roleId r9 appears as the server line, and roleName is passed on as role_name.
        assertTrue(shown, shown.contains("entrance: E001\nuser: " + uid + "\nserver: r9"));
        assertTrue(shown, shown.contains("\"role_name\":\"勇者\""));
    }

    @Test
    public void supportDoesNotReopenWhenTheActivityIsCreatedAgain() throws Exception {
        sdk.call("setCallback", "Main", "OnSdkMessage");
        sdk.launch();
        sdk.tap("btn_accept");
        sdk.call("callPluginMethod", "4", "show", "");
        sdk.topDialog().dismiss();
        // Cleared so that any show triggered by the recreate would set it again and fail the check
        // below.
        AIHelpSupport.shownText = null;
        sdk.controller.recreate();
        sdk.settle();
        assertNull(AIHelpSupport.shownText);
    }
}

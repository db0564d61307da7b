/*
 * Checks SLBridge's query calls through a launched SDK. Device info is read before and after the
 * policy is accepted, then game info, user, clipboard, an alert dialog and the plugin queries are
 * each compared with fixed values.
 */
package com.torletra.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.Settings;

import com.torletra.sdk.SdkHarness;
import com.torletra.sdk.SdkTestCase;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.core.framework.TorleTraSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** What Unity reads and asks of the device, the game config and the plugins through SLBridge. */
public class InfoCallsTest extends SdkTestCase {

    @Test
    public void deviceAndGameInfoAndTheAndroidIdOnlyAfterConsent() throws Exception {
        // The Android id is set before launch, so the first read, made before the policy is
        // accepted, must come back empty despite a real value being there.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The stats registered here are 100 blocks in all, 30 free and 25 available, so
        // getAvailableSpace must report 25 × BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 30, 25);
        sdk.launch();
        assertEquals("", new JSONObject((String) sdk.call("getDeviceInfo")).getString("androidId"));
        sdk.tap("btn_accept");

        JSONObject device = new JSONObject((String) sdk.call("getDeviceInfo"));
        assertEquals("a1b2c3d4", device.getString("androidId"));
        assertEquals(TorleTraSdk.getDeviceId(), device.getString("customDeviceId"));
        assertEquals("android", device.getString("os"));
        assertNull(sdk.call("getOaid"));
        assertEquals("a1b2c3d4", sdk.call("getAndroidId"));
        assertEquals("a1b2c3d4", sdk.call("getDeviceId"));
        assertEquals(25L * ShadowStatFs.BLOCK_SIZE, sdk.call("getAvailableSpace"));
        // The whole JSON string is compared, so key order and value types must match exactly.
        assertEquals("{\"gameId\":\"1001\",\"clientId\":\"20001\",\"channelId\":2,\"subChannelId\":\"0\"}",
                sdk.call("getGameInfo"));
        // No one has logged in, so no user is returned.
        assertNull(sdk.call("getUser"));
    }

    @Test
    public void clipboardAlertAndPluginCalls() throws Exception {
        sdk.launch();
        sdk.tap("btn_accept");
        // Written with a trailing space, the text must come back without it, after the expected
        // toast.
        sdk.call("setClipboard", "邀请码 X1 ");
        assertEquals("复制成功", sdk.latestToast());
        assertEquals("邀请码 X1", sdk.call("getClipboard"));

        sdk.call("showAlert", "公告", "今晚维护");
        String alert = SdkHarness.describe(sdk.topDialog(SLAlertDialog.class));
        assertTrue(alert, alert.contains("公告") && alert.contains("今晚维护"));
        sdk.tap("btn_confirm");

        assertTrue((Boolean) sdk.call("isPluginAvailable", "3"));
        assertFalse((Boolean) sdk.call("isPluginAvailable", "5"));
        assertTrue((Boolean) sdk.call("isPluginMethodSupported", "1", "showUserCenter"));
        assertFalse((Boolean) sdk.call("isPluginMethodSupported", "4", "hide"));
        // With nobody logged in, this call is expected to answer only with the toast checked next.
        sdk.call("callPluginMethod", "1", "showUserCenter", "");
        assertEquals("用户未登录", sdk.latestToast());
    }
}

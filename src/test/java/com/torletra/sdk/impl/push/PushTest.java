/*
 * Drives local notifications through Unity calls, using Robolectric's alarm and notification
 * shadows. setUp turns on auto-scheduling so that advancing the harness clock fires alarms, then
 * launches and taps btn_accept. add() builds the addNotification JSON with an id-based title and
 * content. One test covers scheduling, cancelling by id, cancelling all and the empty-id log line.
 * The other covers the permission dialog's show-once rule when notifications are disabled.
 */
package com.torletra.sdk.impl.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.torletra.sdk.SdkHarness;
import com.torletra.sdk.SdkTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Local notifications from Unity: alarm, receiver from the manifest, posted notification. */
public class PushTest extends SdkTestCase {

    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Lets scheduled alarms fire as the harness clock advances, so sdk.advance posts
        // notifications without a manual trigger.
        ShadowAlarmManager.setAutoSchedule(true);
        sdk.launch();
        sdk.tap("btn_accept");
    }

    /**
     * Example: add("n1", 60) gives id n1, title 标题n1, content 内容n1 and delaySeconds 60.
     */
    private static String add(String id, int delaySeconds) {
        return "{\"id\":\"" + id + "\",\"title\":\"标题" + id + "\",\"content\":\"内容" + id
                + "\",\"delaySeconds\":" + delaySeconds + "}";
    }

    @Test
    public void notificationIsPostedAfterItsDelayUnlessCancelled() throws Exception {
        sdk.call("addNotification", add("n1", 60));
        sdk.call("addNotification", add("n2", 60));
        sdk.call("addNotification", add("n3", 60));
        sdk.call("cancelNotification", "n2");
        // Three adds minus the cancelled n2 leave two alarms.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // At 59 s the 60-second delay has not passed. 2 s more makes 61 s, and both remaining
        // notifications are posted.
        sdk.advance(59_000);
        assertEquals(0, notifications.size());
        sdk.advance(2_000);
        assertEquals(2, notifications.size());
        // A posted notification's id is the hashCode of its string id.
        Notification posted = notifications.getNotification("n1".hashCode());
        assertEquals("标题n1", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("内容n1", posted.extras.getString(Notification.EXTRA_TEXT));

        sdk.call("addNotification", add("n4", 10));
        sdk.call("addNotification", add("n5", 10));
        // Cancel-all clears both pending alarms, and cancelling with an empty id only logs the
        // failure line checked below.
        sdk.call("cancelAllLocalNotifications");
        sdk.call("cancelNotification", "");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("SLSdk").stream()
                .anyMatch(item -> item.msg.equals("取消本地推送失败，notificationId为空")));
    }

    @Test
    public void permissionDialogShowsOnceWhenNotificationsAreOffUnlessForced() throws Exception {
        // With notifications off, a non-forced request shows the dialog once. A second "false"
        // request shows nothing, while "true" shows it again.
        notifications.setNotificationsEnabled(false);
        sdk.call("requestLocalNotificationPermission", "false");
        Dialog first = sdk.topDialog();
        assertTrue(SdkHarness.describe(first), SdkHarness.describe(first).contains("去开启"));
        first.dismiss();
        sdk.call("requestLocalNotificationPermission", "false");
        assertNull(sdk.topDialog());
        sdk.call("requestLocalNotificationPermission", "true");
        assertNotNull(sdk.topDialog());
    }
}

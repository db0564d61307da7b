/*
 * Checks that, after launch and tapping btn_accept, each third-party reporter stub is configured
 * from the server's config values and that Unity's trackEvent calls fan out by reporter id. A
 * two-argument trackEvent goes to every reporter, while a leading id list such as "4" or "0,4"
 * picks the reporters. The stubs keep their events in static lists that the assertions read. Other
 * tests check that recreating the activity duplicates neither the server reporter nor first_open,
 * and that calls made before consent or after release are logged.
 */
package com.torletra.sdk.impl.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.torletra.sdk.SdkTestCase;
import com.torletra.sdk.core.framework.SLAnalytics;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

/** Unity's trackEvent calls reach the reporters the config sets up once privacy is agreed. */
public class AnalyticsTest extends SdkTestCase {

    /**
     * Reads only the first ThinkingAnalyticsSDK instance. An empty list gives no events instead of
     * an IndexOutOfBoundsException.
     */
    private List<String> taEvents() {
        return ThinkingAnalyticsSDK.instances.isEmpty() ? Collections.emptyList()
                : ThinkingAnalyticsSDK.instances.get(0).events;
    }

    /**
     * A substring match under any tag, so the same helper serves both the SLSdk and the
     * SLSdk_Bridge tags.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void eventsGoToEveryOneOrSeveralReporters() throws Exception {
        sdk.launch();
        sdk.tap("btn_accept");
        assertEquals("tracking-app-key", Tracking.parameters.appKey);
        assertEquals("bytedance-app-id", AppLog.config.appId);
        assertEquals("gdt-action-set", GDTAction.userActionSetId);
        assertEquals("ta-app-id", ThinkingAnalyticsSDK.instances.get(0).config.appId);

        // The JSON number 3 reaches the server as the string "3", as the assertion below shows.
        sdk.call("trackEvent", "level_up", "{\"level\":3}");
        sdk.call("trackEvent", "4", "only_ta", "{}");
        sdk.call("trackEvent", "0,4", "both", "{}");
        // Waits for the last of the three events to arrive; the other events are then asserted
        // directly.
        sdk.await("events on the server", () -> sdk.server.events.contains("both {}"));
        assertTrue(sdk.server.events.contains("level_up {\"level\":\"3\"}"));
        // Id 4 alone keeps only_ta off the server, and only level_up reaches Tracking. All three
        // events reach the ThinkingAnalytics instance, in call order.
        assertFalse(sdk.server.events.contains("only_ta {}"));
        assertTrue(Tracking.events.stream().anyMatch(e -> e.startsWith("event level_up") && e.contains("level=3")));
        assertEquals(1, Tracking.events.stream().filter(e -> e.startsWith("event ")).count());
        assertEquals(List.of("level_up {\"level\":\"3\"}", "only_ta {}", "both {}"), taEvents());
        // first_open and policy_agreed must each appear exactly once among all the server's
        // events.
        assertEquals(1, Collections.frequency(sdk.server.events, "first_open {}"));
        assertEquals(1, Collections.frequency(sdk.server.events, "policy_agreed {}"));
    }

    @Test
    public void aRecreatedActivityKeepsOneTorleTraReporterAndFirstOpenGoesOnce() throws Exception {
        sdk.launch();
        sdk.tap("btn_accept");
        // After the recreate, each event must still land on the server once, and first_open must
        // not be sent a second time.
        sdk.controller.recreate();
        sdk.settle();
        sdk.call("trackEvent", "0", "again", "{}");
        sdk.call("trackEvent", "level_up", "{}");
        sdk.await("level_up on the server", () -> sdk.server.events.contains("level_up {}"));
        sdk.settle();
        assertEquals(1, Collections.frequency(sdk.server.events, "level_up {}"));
        assertEquals(1, Collections.frequency(sdk.server.events, "again {}"));
        assertEquals(1, Collections.frequency(sdk.server.events, "first_open {}"));
    }

    @Test
    public void reportersWaitForConsentAndMissingOnesAreLogged() throws Exception {
        sdk.launch();
        // Before btn_accept, reporter id 1 has no instance, so the call is only logged and
        // Tracking records nothing.
        sdk.call("trackEvent", "1", "early", "{}");
        assertTrue(logged("SLSdk", "trackEvent reporterId:1实例无效"));
        assertTrue(Tracking.events.isEmpty());

        // After release the bridge has no analytics module, and it logs that under its own tag.
        SLAnalytics.getInstance().release();
        sdk.call("trackEvent", "level_up", "{}");
        assertTrue(logged("SLSdk_Bridge", "统计分析模块无效"));
    }
}

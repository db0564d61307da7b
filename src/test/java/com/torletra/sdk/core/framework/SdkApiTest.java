/*
 * Tests the SDK's Java-facing calls outside the Unity bridge, through the shared sdk harness
 * inherited from SdkTestCase. It covers debug logging and its local-file override, the supported
 * languages and locale switch, the version string, resume reporting, a subclassed splash activity
 * and file download. Some tests tap btn_accept after launch before their checks, as the version
 * and resume checks do. Log checks read Robolectric's ShadowLog under the SLSdk tag, and timing
 * checks move the harness clock with sdk.advance instead of sleeping.
 */
package com.torletra.sdk.core.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.gdt.action.GDTAction;
import com.torletra.sdk.SdkHarness;
import com.torletra.sdk.SdkTestCase;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.download.Download;
import com.torletra.sdk.common.network.download.DownloadCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/** The Java API a game calls besides the bridge: language, version, logging, lifecycle, splash, download. */
public class SdkApiTest extends SdkTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Matches the whole message exactly, so extra text around a line makes it not count.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("SLSdk").stream().anyMatch(item -> item.msg.equals(text));
    }

    @Test
    public void languageVersionAndDebugLogging() throws Exception {
        // A local config under files/SLSdk with log_enabled 1 is written before launch. Launch
        // must then force debug logging on, so the notice line and the following Logger.d line are
        // both expected.
        File local = new File(app.getFilesDir(), "SLSdk/config.json");
        assertTrue(local.getParentFile().mkdirs());
        Files.write(local.toPath(), "{\"log_enabled\":1}".getBytes());
        sdk.launch();
        Logger.d("local debug");
        assertTrue(logged("已强制开启调试日志") && logged("local debug"));
        // The runtime switch overrides the file after launch: true lets the verbose line through,
        // and false then drops the next debug line.
        TorleTraSdk.setDebugging(true);
        Logger.v("verbose");
        TorleTraSdk.setDebugging(false);
        Logger.d("dropped");
        assertTrue(logged("verbose"));
        assertFalse(logged("dropped"));

        // Only zh_TW is supported. An unsupported code such as "en" leaves the application's first
        // locale unchanged, while zh_TW sets it to Locale.TRADITIONAL_CHINESE.
        assertArrayEquals(new String[]{"zh_TW"}, TorleTraSdk.getSupportedLanguages());
        Locale before = app.getResources().getConfiguration().getLocales().get(0);
        TorleTraSdk.setLanguage("en");
        assertEquals(before, app.getResources().getConfiguration().getLocales().get(0));
        TorleTraSdk.setLanguage("zh_TW");
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().getLocales().get(0));

        // The config request's sdk_version parameter, read after accepting, must equal
        // getVersion(), which is "1.0.0".
        sdk.tap("btn_accept");
        assertEquals("1.0.0", TorleTraSdk.getVersion());
        assertEquals(TorleTraSdk.getVersion(), sdk.server.lastParams("config").get("sdk_version"));
    }

    @Test
    public void resumeReachesTheGdtReporterThroughTheWrapper() throws Exception {
        sdk.launch();
        sdk.tap("btn_accept");
        // Counts START_APP before the pause/resume cycle so that reports from launch do not
        // matter. Exactly one more is expected after the resume.
        int started = Collections.frequency(GDTAction.actions, "START_APP");
        sdk.controller.pause().resume();
        assertEquals(started + 1, Collections.frequency(GDTAction.actions, "START_APP"));
    }

    /** A game's splash screen. */
    public static class GameSplash extends SLSplashActivity {
        /**
         * Set by onSplashEnd; the test reads it after moving the clock.
         */
        boolean ended;

        /**
         * Returns 2, which the test treats as seconds: the splash must still be up at 1,900 ms and
         * must have ended by 2,100 ms.
         */
        @Override
        public int splashDwellTime() {
            return 2;
        }

        @Override
        public void onSplashEnd() {
            ended = true;
        }
    }

    @Test
    public void splashShowsTheGamesArtThenEnds() {
        GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        // The content view's first child is the splash frame, and that frame's first child must be
        // an ImageView that already holds the game's drawable.
        ViewGroup frame = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) frame.getChildAt(0)).getDrawable());
        // 1,900 ms is under the 2-second dwell, so onSplashEnd must not have run yet. Another 200
        // ms brings the total to 2,100 ms, past the dwell.
        sdk.advance(1_900);
        assertFalse(splash.ended);
        sdk.advance(200);
        assertTrue(splash.ended);
    }

    @Test
    public void downloadSavesTheServedFileWithProgress() throws Exception {
        // Seed 7 gives the same 10,000 bytes on every run.
        byte[] bytes = new byte[10_000];
        new Random(7).nextBytes(bytes);
        sdk.server.addFile("pack.bin", bytes);
        sdk.launch();
        File saved = new File(app.getFilesDir(), "res/pack.bin");
        List<long[]> progress = new ArrayList<>();
        // A one-slot array lets the anonymous callback store its outcome. It holds a path on
        // success or a string starting with "error" on failure, and the await polls it until it is
        // non-null.
        String[] done = new String[1];
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onSuccess(Download d, String path) {
                done[0] = path;
            }

            @Override
            public void onError(Download d, Throwable e) {
                done[0] = "error " + e;
            }

            @Override
            public void onDownloading(Download d, long totalBytes, long downloadedBytes) {
                progress.add(new long[]{totalBytes, downloadedBytes});
            }
        };
        HttpClient.getInstance().downloadWithUrl(sdk.server.fileUrl("pack.bin"))
                .setSavePath(saved.getPath()).build().execute(callback);
        sdk.await("the download", () -> done[0] != null);
        assertEquals(saved.getPath(), done[0]);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        // More than one progress callback is expected. Each must report the full 10,000 as total,
        // and the last must report all 10,000 bytes downloaded.
        assertTrue(progress.size() > 1);
        for (long[] step : progress) {
            assertEquals(bytes.length, step[0]);
        }
        assertEquals(bytes.length, progress.get(progress.size() - 1)[1]);

        // Reset before the second download so that the await waits for that download's own
        // outcome. A file the server never added must end in onError and leave nothing at the save
        // path.
        done[0] = null;
        File missing = new File(app.getFilesDir(), "res/missing.bin");
        HttpClient.getInstance().downloadWithUrl(sdk.server.fileUrl("missing.bin"))
                .setSavePath(missing.getPath()).build().execute(callback);
        sdk.await("the failed download", () -> done[0] != null);
        assertTrue(done[0], done[0].startsWith("error"));
        assertFalse(missing.exists());
    }
}

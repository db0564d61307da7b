/*
 * Exercises HttpClient against a local SdkServer stub that is started once before all tests and
 * stopped after them, so both tests share its recorded params and events. client() wires
 * AppContext, LanguageManager and the game info before it initialises the HttpClient singleton,
 * and await() turns each callback-based request into a blocking call. The first test checks that
 * init and event tracking succeed and reach the server. The second makes the server fail the next
 * config request and checks that the error code and message surface on the entity.
 */
package com.torletra.sdk.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.entity.SLGameInfo;
import com.torletra.sdk.common.language.LanguageManager;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.stub.server.SdkServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Shared by every test in the class, so lastParams and events can still hold records from an
     * earlier test.
     */
    private static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The key given here equals the client key set in client(), which keeps the stub and the
        // client working from the same key.
        server = SdkServer.startForSdk("test-key");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Repeats the whole setup on every call before returning the singleton, in a fixed order:
     * application, language manager, game info (game id "1", client key "test-key"), then init.
     */
    private static HttpClient client() {
        AppContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
        LanguageManager.getInstance().init(RuntimeEnvironment.getApplication());
        AppContext.getInstance().setGameInfo(SLGameInfo.newBuilder().setGameId("1").setClientId("2")
                .setClientKey("test-key").build());
        HttpClient.getInstance().init(RuntimeEnvironment.getApplication());
        return HttpClient.getInstance();
    }

    /**
     * Completes the future from whichever callback fires. An onError becomes an ExecutionException
     * thrown from get(), and a request that never answers fails with a TimeoutException after 20
     * seconds.
     */
    private static HttpEntity await(java.util.function.Consumer<HttpCallback> call) throws Exception {
        CompletableFuture<HttpEntity> result = new CompletableFuture<>();
        call.accept(new HttpCallback() {
            @Override
            public void onResponse(Request request, HttpEntity entity) {
                result.complete(entity);
            }

            @Override
            public void onError(Request request, Throwable throwable) {
                result.completeExceptionally(throwable);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void sdkInitAndTrackEventReachTheServerSigned() throws Exception {
        HttpEntity config = await(callback -> client().sdkInit(callback));
        assertTrue(config.getDetailMessage(), config.isOk());
        // The config response must point the SDK back at this stub's own base URL.
        assertEquals(server.getBaseUrl(), config.getDataJSONObject().getString("server_url"));
        assertEquals("1", server.lastParams("config").get("game_id"));

        HttpEntity tracked = await(callback -> client().trackEvent("level_up",
                Collections.singletonMap("level", "3"), callback));
        assertTrue(tracked.getDetailMessage(), tracked.isOk());
        // The server records an event as its name plus the JSON of its params, so the map entry
        // level=3 appears as level_up {"level":"3"}.
        assertTrue(server.events.contains("level_up " + new JSONObject().put("level", "3")));
    }

    @Test
    public void nonOkRetComesBackAsErrorWithItsMessage() throws Exception {
        // Only the next config request fails, with code 1001. The entity still arrives through
        // onResponse, so await returns it instead of throwing, and the error is read from the
        // entity.
        server.failNext("config", 1001, "token expired");
        HttpEntity entity = await(callback -> client().sdkInit(callback));
        assertFalse(entity.isOk());
        SLError error = entity.getError();
        assertNotNull(error);
        assertEquals(1001, error.getCode());
        assertEquals("token expired", error.getMessage());
    }
}

/*
 * Gives each test a new SdkHarness, and with it its own SdkServer, before it runs, and stops that
 * server after it, in a fresh sandbox.
 */
package com.torletra.sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * A test through the real start, each in a fresh sandbox with its own stand-in server.
 */
@RunWith(FreshSandboxRunner.class)
public abstract class SdkTestCase {

    protected SdkHarness sdk;

    @Before
    public void startServer() throws Exception {
        sdk = new SdkHarness();
    }

    @After
    public void stopServer() {
        sdk.stop();
    }
}

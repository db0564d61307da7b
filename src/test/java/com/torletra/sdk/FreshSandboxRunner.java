/*
 * Runs each test method in a new Robolectric sandbox, so static state such as the SDK's singletons
 * and UnityPlayer.messages never carries over from one method to the next.
 */
package com.torletra.sdk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Gives every test method its own Robolectric sandbox, so the SDK's singletons start fresh as in a
 * new process.
 */
public class FreshSandboxRunner extends RobolectricTestRunner {

    /**
     * Counts the configurations made so far, so each one gets a class name that no earlier one
     * used.
     */
    private static int sandboxes;

    public FreshSandboxRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Adding a class name never used before makes each configuration differ from all earlier
        // ones, so Robolectric cannot reuse a cached sandbox; the named class need not exist.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.torletra.sdk.Sandbox" + (sandboxes++))
                .build();
    }
}

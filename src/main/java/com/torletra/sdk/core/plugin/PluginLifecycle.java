/*
 * Lifecycle hooks that PluginManager calls on each plugin, from onLoad through onUnload.
 */
package com.torletra.sdk.core.plugin;

import android.app.Activity;
import android.app.Application;

public interface PluginLifecycle {

    void onLoad(PluginConfig config);

    void onActivityCreate(Activity activity);

    void onApplicationCreate(Application application);

    void onUnload();

}

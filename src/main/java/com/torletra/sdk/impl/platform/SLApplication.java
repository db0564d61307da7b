/*
 * Application subclass that runs SLPApplication's onCreate first and only then starts the Engine
 * with this application, so base setup always comes before the engine.
 */
package com.torletra.sdk.impl.platform;

import com.torletra.sdk.common.util.ProcessUtil;
import com.torletra.sdk.core.Engine;
import com.torletra.sdk.platform.framework.SLPApplication;

public class SLApplication extends SLPApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // 仅在主进程中启动引擎
        if (ProcessUtil.isMainProcess(this, android.os.Process.myPid())) {
            Engine.start(this);
        }
    }
}

/*
 * Process-wide holder, reached through one eagerly created instance, for the SDK's Android
 * application, game info, init config and current user. The application is stored once and also
 * initializes the device helper. The other three values are plain fields that any caller may
 * overwrite at any time.
 */
package com.torletra.sdk.common;

import android.app.Application;

import com.torletra.sdk.common.entity.InitConfig;
import com.torletra.sdk.common.entity.SLGameInfo;
import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.common.util.DeviceUtil;

public final class AppContext {
    public static final boolean debugging = false;

    private static final AppContext sInstance = new AppContext();

    public static AppContext getInstance() {
        return sInstance;
    }

    private Application application;
    private SLGameInfo gameInfo;
    private InitConfig initConfig;
    private SLUser user;

    private AppContext() {
    }

    public synchronized Application getApplication() {
        return application;
    }

    public SLGameInfo getGameInfo() {
        return gameInfo;
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public SLUser getUser() {
        return user;
    }

    /**
     * Once a non-null application is stored, later calls return early, so the device helper is
     * initialized only with that first stored application.
     */
    public synchronized void setApplication(Application application) {
        if (null != this.application) {
            return;
        }

        this.application = application;
        DeviceUtil.getInstance().init(application);
    }

    public void setGameInfo(SLGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setInitConfig(InitConfig initConfig) {
        this.initConfig = initConfig;
    }

    public void setUser(SLUser user) {
        this.user = user;
    }
}

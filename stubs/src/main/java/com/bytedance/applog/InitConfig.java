// Stand-in for ByteDance AppLog (not served here): keeps and logs what it is given, sends nothing.
package com.bytedance.applog;

public class InitConfig {

    public final String appId;
    public final String channel;
    public int uriConfig;
    public boolean imeiEnable;
    public boolean autoTrackEnabled;
    public boolean logEnable;
    public boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}

// Stand-in for the ThinkingAnalytics SDK (not served here): keeps and logs what it is given, sends nothing.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.TimeZone;

public class TDConfig {

    public final Context context;
    public final String appId;
    public final String serverUrl;
    public TimeZone timeZone;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public TDConfig setDefaultTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        return this;
    }
}

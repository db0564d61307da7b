// Stand-in for the ThinkingAnalytics SDK (not served here): keeps and logs what it is given, sends nothing.
package cn.thinkingdata.android;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END }

    public static long calibratedTime;
    public static final List<ThinkingAnalyticsSDK> instances = new ArrayList<>();

    public final TDConfig config;
    public final List<String> events = new ArrayList<>();
    public String distinctId;
    public String accountId;
    public JSONObject superProperties;
    public List<AutoTrackEventType> autoTrack;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static void calibrateTime(long timestamp) {
        calibratedTime = timestamp;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        for (ThinkingAnalyticsSDK sdk : instances) {
            if (sdk.config.appId.equals(config.appId)) {
                return sdk;
            }
        }
        ThinkingAnalyticsSDK sdk = new ThinkingAnalyticsSDK(config);
        instances.add(sdk);
        return sdk;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public void setSuperProperties(JSONObject properties) {
        superProperties = properties;
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack = types;
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        accountId = null;
    }

    /**
     * Events are only recorded in events and printed, unlike ThinkingAnalytics, which queues them
     * and uploads them to the configured server.
     */
    public void track(String eventName, JSONObject properties) {
        String line = eventName + " " + properties;
        events.add(line);
        System.out.println("[ThinkingAnalytics] " + line);
    }
}

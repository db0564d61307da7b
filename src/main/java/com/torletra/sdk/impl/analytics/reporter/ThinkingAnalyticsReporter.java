/*
 * Wraps ThinkingAnalyticsSDK as a reporter configured from JSON with app_id and server_url, plus
 * optional timezone and timestamp. Construction validates the two required keys and applies the
 * time zone and clock calibration before obtaining the shared SDK instance. It then identifies the
 * device, sets client and sub-channel super properties and enables install, start and end
 * auto-tracking. login, logout and trackEvent pass straight to the SDK, and login logs out first
 * when the user id changes.
 */
package com.torletra.sdk.impl.analytics.reporter;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.entity.SLGameInfo;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.util.DeviceUtil;
import com.torletra.sdk.core.framework.SLAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThinkingAnalytics 数据统计
 */
public class ThinkingAnalyticsReporter extends BaseReporter {

    public final ThinkingAnalyticsSDK sdk;

    public ThinkingAnalyticsReporter(Context context, JSONObject params) {
        super(context);

        // optString and optLong return "" and 0 for absent keys, which the checks below treat as
        // not set.
        String appId = params.optString("app_id");
        String serverUrl = params.optString("server_url");
        String timeZoneId = params.optString("timezone");
        long timestamp = params.optLong("timestamp");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverUrl)) {
            throw new RuntimeException("Analytics=>ThinkingAnalytics AppId或ServerUrl参数为空");
        }

        TDConfig config = TDConfig.getInstance(context, appId, serverUrl);
        //设置时区
        if (!TextUtils.isEmpty(timeZoneId)) {
            TimeZone tz = TimeZone.getTimeZone(timeZoneId);
            if (tz != null) {
                config.setDefaultTimeZone(tz);
                Logger.i("Analytics=>ThinkingAnalytics TimeZone Id:" + tz.getID()
                        + "  DisplayName:" + tz.getDisplayName());
            }
        }

        //时间校准
        if (timestamp > 0) {
            ThinkingAnalyticsSDK.calibrateTime(timestamp);
            Logger.i("Analytics=>ThinkingAnalytics timestamp:" + timestamp);
        }

        sdk = ThinkingAnalyticsSDK.sharedInstance(config);

        //设置访客ID（设备ID）
        sdk.identify(DeviceUtil.getInstance().getDeviceId());
        SLGameInfo gameInfo = AppContext.getInstance().getGameInfo();
        // Without game info no super properties are set. A failing put only prints the trace, and
        // the partly filled object is still applied.
        if (gameInfo != null) {
            JSONObject superProperty = new JSONObject();
            try {
                //公共属性
                superProperty.put("client_id", gameInfo.getClientId());
                superProperty.put("sub_channel_id", gameInfo.getSubChannelId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sdk.setSuperProperties(superProperty);
        }

        //开启 LifeCycle 自动触发
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        sdk.enableAutoTrack(eventTypeList);
    }

    @Override
    public int getReporterId() {
        return SLAnalytics.Reporter.THINKING_ANALYTICS;
    }

    @Override
    public String getReporterName() {
        return "ThinkingAnalytics";
    }

    @Override
    public void login(String userId) {
        // Switching from one non-empty user id to another logs the SDK out first; a first login or
        // the same id skips that step. For example, login u1 then login u2 calls logout and then
        // login(u2).
        if (!TextUtils.isEmpty(this.userId) && !this.userId.equals(userId)) {
            sdk.logout();
        }
        this.userId = userId;
        sdk.login(userId);
    }

    @Override
    public void logout() {
        sdk.logout();
    }

    @Override
    public void trackEvent(String name, Map<String, Object> value) {
        // The map is converted with JSONObject's map constructor; a null map tracks the event with
        // null properties.
        sdk.track(name, value != null ? new JSONObject(value) : null);
    }
}

package com.torletra.sdk.impl.analytics.reporter;

import android.app.Activity;
import android.content.Context;

import com.torletra.sdk.common.log.Logger;

import org.json.JSONObject;

/**
 * Creates a reporter by its id: 0 TorleTra, 1 TrackingIO, 2 ByteDance, 3 Tencent GDT,
 * 4 ThinkingAnalytics. Unknown ids give null.
 */
public final class ReporterFactory {

    public static BaseReporter create(Context context, Activity activity, int reporterId, JSONObject params) {
        switch (reporterId) {
            case 0:
                return new TorleTraReporter(context);
            case 1:
                return new TrackingIoReporter(context, params);
            case 2:
                return new ByteDanceReporter(context, activity, params);
            case 3:
                return new TencentGdtReporter(context, params);
            case 4:
                return new ThinkingAnalyticsReporter(context, params);
            default:
                Logger.e("Analytics=>未知的统计SDK:" + reporterId);
                return null;
        }
    }
}

/*
 * Maps a reporter id from the SLAnalytics.Reporter constants to a newly built reporter. Each one
 * gets the context, and most also get the JSON params; only one kind needs the activity. Every
 * call builds a fresh object, so the caller has to keep the instance.
 */
package com.torletra.sdk.impl.analytics.reporter;

import android.app.Activity;
import android.content.Context;

import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.core.framework.SLAnalytics;

import org.json.JSONObject;

/**
 * Creates a reporter by its id: 0 TorleTra, 1 TrackingIO, 2 ByteDance, 3 Tencent GDT,
 * 4 ThinkingAnalytics. Unknown ids give null.
 */
public final class ReporterFactory {

    public static BaseReporter create(Context context, Activity activity, int reporterId, JSONObject params) {
        switch (reporterId) {
            case SLAnalytics.Reporter.TORLETRA:
                return new TorleTraReporter(context);
            case SLAnalytics.Reporter.TRACKING_IO:
                return new TrackingIoReporter(context, params);
            case SLAnalytics.Reporter.BYTE_DANCE:
                return new ByteDanceReporter(context, activity, params);
            case SLAnalytics.Reporter.TENCENT_GDT:
                return new TencentGdtReporter(context, params);
            case SLAnalytics.Reporter.THINKING_ANALYTICS:
                return new ThinkingAnalyticsReporter(context, params);
            // An unknown id is logged and yields null, so callers must check the result before
            // using it.
            default:
                Logger.e("Analytics=>未知的统计SDK:" + reporterId);
                return null;
        }
    }
}

/*
 * Sends events to the SDK's own backend through HttpClient, turning every property value into a
 * string. The constructor fires a one-time "first_open" event, guarded by a persisted flag. login
 * keeps the base behaviour and logout does nothing.
 */
package com.torletra.sdk.impl.analytics.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.util.SPUtil;
import com.torletra.sdk.core.framework.SLAnalytics;

import java.util.HashMap;
import java.util.Map;

public final class TorleTraReporter extends BaseReporter {

    public TorleTraReporter(Context context) {
        super(context);
        // The flag is saved before the request is made, so a failed first_open request is not
        // repeated on the next launch.
        if (!SPUtil.standard().getBoolean("_first_open_")) {
            SPUtil.standard().set("_first_open_", true);
            trackEvent("first_open", null);
        }
    }

    @Override
    public int getReporterId() {
        return SLAnalytics.Reporter.TORLETRA;
    }

    @Override
    public String getReporterName() {
        return "TorleTra";
    }

    @Override
    public void trackEvent(String name, Map<String, Object> value) {
        // A null or empty name is logged and dropped before any request is made.
        if (TextUtils.isEmpty(name)) {
            Logger.e("Analytics=>" + getReporterName() + " trackEvent name为空");
            return;
        }

        // A null or empty map is sent as null. Otherwise each value is stringified, so {level=3}
        // becomes {level="3"} and a null value becomes "null".
        HashMap<String, String> stringValue = null;
        if (value != null && !value.isEmpty()) {
            stringValue = new HashMap<>();
            for (Map.Entry<String, Object> entry : value.entrySet()) {
                stringValue.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        HttpClient.getInstance().trackEvent(name, stringValue, new HttpCallback() {
            @Override
            public void onError(Request request, Throwable t) {
                Logger.e("Analytics=>" + getReporterName()
                        + " trackEvent error, name:" + name
                        + " 失败，" + (t != null ? t.getMessage() : null));
            }

            @Override
            public void onResponse(Request request, HttpEntity response) {
                // Both callbacks only log; failures are neither retried nor reported to the
                // caller.
                if (response.isOk()) {
                    Logger.i("Analytics=>" + getReporterName()
                            + " trackEvent name:" + name + " 成功");
                } else {
                    Logger.e("Analytics=>" + getReporterName()
                            + " trackEvent name:" + name + " 失败，" + response.getDetailMessage());
                }
            }
        });
    }

    @Override
    public void logout() {

    }

}

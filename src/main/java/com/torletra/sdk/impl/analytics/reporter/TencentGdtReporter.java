/*
 * Wraps the GDTAction library as a reporter. The constructor requires user_action_set_id and
 * app_secret_key and throws a RuntimeException otherwise. It then registers for activity events,
 * initialises GDTAction with the Tencent channel type and logs START_APP, and each later ON_RESUME
 * logs START_APP again. trackEvent handles only "login", which sets the user unique id, and
 * "purchase", which logs a PURCHASE action; other names and logout do nothing.
 */
package com.torletra.sdk.impl.analytics.reporter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.json.JsonProperty;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.core.event.ActivityEventManager;
import com.torletra.sdk.core.event.ActivityEventObserver;
import com.torletra.sdk.core.framework.SLAnalytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯广点通
 */
public final class TencentGdtReporter extends BaseReporter implements ActivityEventObserver {

    public TencentGdtReporter(Context context, JSONObject params) {
        super(context);
        Config config = JsonBean.from(params, Config.class);
        if (config == null) {
            throw new RuntimeException(String.format("Analytics=>解析%s参数错误",
                    "TencentGDT"));
        }

        if (TextUtils.isEmpty(config.getUserActionSetId())
                || TextUtils.isEmpty(config.getAppSecretKey())) {
            throw new RuntimeException("Analytics=>腾讯广点通的UserActionSetId或AppSecretKey参数为空");
        }
        // The observer is registered only after validation passes, so a failed construction leaves
        // none behind. Nothing in this class removes it.
        ActivityEventManager.getInstance().addObserver(this);
        GDTAction.init(context, config.getUserActionSetId(), config.getAppSecretKey(),
                ChannelType.CHANNEL_TENCENT, config.getChannelId());
        // Counts construction itself as an app start; each later resume adds another START_APP.
        GDTAction.logAction("START_APP");
    }

    @Override
    public void onActivityEvent(Activity activity, Event event, Object... params) {
        // Lifecycle events other than resume are ignored.
        if (Event.ON_RESUME == event) {
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public int getReporterId() {
        return SLAnalytics.Reporter.TENCENT_GDT;
    }

    @Override
    public String getReporterName() {
        return "TencentGDT";
    }

    @Override
    public void trackEvent(String name, Map<String, Object> value) {
        //登录事件
        if ("login".equals(name)) {
            if (value == null || value.isEmpty()) {
                Logger.e(String.format("Analytics=>%s的%s打点失败，value为空",
                        getReporterName(), name));
                return;
            }
            // user_id is cast to String; a missing key passes null to setUserUniqueId.
            String userUniqueId = (String) value.get("user_id");
            GDTAction.setUserUniqueId(userUniqueId);

            //充值事件
        } else if ("purchase".equals(name)) {
            if (value == null || value.isEmpty()) {
                Logger.e(String.format("Analytics=>%s的%s打点失败，value为空",
                        getReporterName(), name));
                return;
            }
            String productName = (String) value.get("product_name");
            // revenue is unboxed to float and sent as "value", with product_name as "name". For
            // example, revenue 6.0 and product "gems" give value 6.0 and name gems.
            float totalPrice = (float) value.get("revenue");
            try {
                JSONObject object = new JSONObject();
                object.put("value", totalPrice);
                object.put("name", productName);
                GDTAction.logAction("PURCHASE", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void logout() {

    }

    public static class Config {
        @JsonProperty(key = "user_action_set_id")
        public String userActionSetId;
        @JsonProperty(key = "app_secret_key")
        public String appSecretKey;
        @JsonProperty(key = "channel_id")
        public String channelId;

        public String getUserActionSetId() {
            return userActionSetId;
        }

        public String getAppSecretKey() {
            return appSecretKey;
        }

        public String getChannelId() {
            // May be null and is passed to GDTAction.init unchanged; unlike the other reporters'
            // configs, there is no "_default_" fallback.
            return channelId;
        }
    }
}

/*
 * Wraps the AppLog library as a reporter. The constructor parses app_id and channel, throws a
 * RuntimeException when parsing fails or the app id is empty, and initialises AppLog with or
 * without an activity. Only the "login" and "purchase" names are forwarded, mapped onto
 * GameReportHelper register/login and purchase calls. All other names, and logout, do nothing.
 */
package com.torletra.sdk.impl.analytics.reporter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.json.JsonProperty;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.core.Director;
import com.torletra.sdk.core.framework.SLAnalytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * 巨量引擎 AppLog 统计
 */
public final class ByteDanceReporter extends BaseReporter {

    public ByteDanceReporter(Context context, Activity activity, JSONObject params) {
        super(context);
        // JsonBean.from maps JSON keys to fields through the @JsonProperty annotations on Config.
        Config config = JsonBean.from(params, Config.class);
        if (config == null) {
            throw new RuntimeException(String.format("Analytics=>解析%s参数错误",
                    "ByteDance"));
        }

        if (TextUtils.isEmpty(config.getAppId())) {
            throw new RuntimeException("Analytics=>头条巨量的AppId参数为空");
        }
        InitConfig initConfig = new InitConfig(config.getAppId(), config.getChannel());
        initConfig.setUriConfig(0);
        initConfig.setImeiEnable(false);
        initConfig.setAutoTrackEnabled(true);
        // AppLog's own logging follows the director's debug flag.
        initConfig.setLogEnable(Director.getInstance().isDebugging());
        initConfig.setEnablePlay(true);
        AppLog.setEncryptAndCompress(true);
        // A null activity selects the two-argument init.
        if (activity == null) {
            AppLog.init(context, initConfig);
        } else {
            AppLog.init(context, initConfig, activity);
        }
    }

    @Override
    public int getReporterId() {
        return SLAnalytics.Reporter.BYTE_DANCE;
    }

    @Override
    public String getReporterName() {

        return "ByteDance";
    }

    @Override
    public void trackEvent(String name, Map<String, Object> value) {
        //登录事件
        if ("login".equals(name)) {
            // A login is reported as a registration only when is_new_user is present and true. A
            // null map or a missing key reports an ordinary login.
            boolean isNew = false;
            if (value != null && value.containsKey("is_new_user")) {
                isNew = (Boolean) value.get("is_new_user");
            }
            if (isNew) {
                GameReportHelper.onEventRegister("sdk", true);
            } else {
                GameReportHelper.onEventLogin("sdk", true);
            }
            //充值事件
        } else if ("purchase".equals(name)) {
            if (value == null || value.isEmpty()) {
                Logger.e(String.format("Analytics=>%s的%s打点失败，value为空",
                        getReporterName(), name));
                return;
            }
            String productName = (String) value.get("product_name");
            String productId = (String) value.get("product_id");
            String paymentType = (String) value.get("pay_method");
            String currencyType = (String) value.get("currency_symbol");
            // revenue must be a Float and is truncated to whole units, so 6.99f becomes 6.
            int currencyAmount = ((Float) value.get("revenue")).intValue();
            // Quantity is fixed at 1 and the success flag at true.
            GameReportHelper.onEventPurchase("pay", productName,
                    productId, 1, paymentType, currencyType, true,
                    currencyAmount);
        }
    }

    @Override
    public void logout() {

    }

    public static class Config {
        @JsonProperty(key = "app_id")
        public String appId;
        @JsonProperty(key = "channel")
        public String channel;

        public String getAppId() {
            return appId;
        }

        public String getChannel() {
            // A null or empty channel falls back to "_default_".
            return TextUtils.isEmpty(channel) ? "_default_" : channel;
        }
    }
}

/*
 * Reporter for the Tracking library, whose initialisation waits for an OAID. The constructor
 * validates app_key, seeds installParams with the device id under param10, and calls initSdk from
 * the getOaid callback. installParams is shared by every call: login adds the user id under param9
 * and sends event_1, logout removes it, and each tracked event carries the map. "login" and
 * "purchase" map onto dedicated Tracking calls, and any other name is sent as a custom event.
 */
package com.torletra.sdk.impl.analytics.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.json.JsonProperty;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.util.DeviceUtil;
import com.torletra.sdk.core.Director;
import com.torletra.sdk.core.framework.SLAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热云数据
 */
public final class TrackingIoReporter extends BaseReporter {

    /**
     * This same map object is assigned to InitParameters and passed to every Tracking call. param9
     * is present only between login and logout.
     */
    public final Map<String, Object> installParams;

    public TrackingIoReporter(Context context, JSONObject params) {
        super(context);

        installParams = new HashMap<>();

        Config config = JsonBean.from(params, Config.class);
        if (config == null) {
            throw new RuntimeException(String.format("Analytics=>解析%s参数错误",
                    "TrackingIO"));
        }

        if (TextUtils.isEmpty(config.getAppKey())) {
            throw new RuntimeException("Analytics=>热云AppKey参数为空");
        }

        //安装参数携带设备ID
        installParams.put("param10", DeviceUtil.getInstance().getDeviceId());

        Logger.i(String.format("Analytics=>%s等待获取OAID...", getReporterName()));
        // initSdk runs only from this callback, so Tracking is initialised whenever DeviceUtil
        // delivers the OAID, possibly after the constructor has returned.
        DeviceUtil.getInstance().getOaid(oaid -> {
            initSdk(config, oaid);
        });
    }

    private void initSdk(Config config, String oaid) {
        Logger.i(String.format("Analytics=>%s获取OAID成功:%s", getReporterName(), oaid));
        InitParameters parameters = new InitParameters();
        parameters.appKey = config.getAppKey();
        parameters.channelId = config.getChannelId();
        parameters.oaid = oaid;
        parameters.installParams = installParams;
        Tracking.setDebugMode(Director.getInstance().isDebugging());
        // Uses the application from AppContext rather than the constructor's context.
        Tracking.initWithKeyAndChannelId(AppContext.getInstance().getApplication(),
                parameters);
    }

    @Override
    public int getReporterId() {
        return SLAnalytics.Reporter.TRACKING_IO;
    }

    @Override
    public String getReporterName() {
        return "TrackingIO";
    }

    @Override
    public void login(String userId) {
        // A different non-empty previous id first clears param9 through logout. The new id is then
        // stored and event_1 is sent, for example with {param10=device id, param9=u2}.
        if (!TextUtils.isEmpty(this.userId) && !this.userId.equals(userId)) {
            logout();
        }
        this.userId = userId;
        installParams.put("param9", userId);
        Tracking.setEvent("event_1", installParams);
    }

    @Override
    public void logout() {
        installParams.remove("param9");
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
            // user_id is read from the event map, not from the userId field. When is_new_user is
            // true, a registration is reported before the login.
            String userId = (String) value.get("user_id");
            boolean isNew = false;
            if (value.containsKey("is_new_user")) {
                isNew = (boolean) value.get("is_new_user");
            }
            if (isNew) {
                Tracking.setRegisterWithAccountID(userId, installParams);
            }
            Tracking.setLoginSuccessBusiness(userId, installParams);

            //充值事件
        } else if ("purchase".equals(name)) {
            if (value == null || value.isEmpty()) {
                Logger.e(String.format("Analytics=>%s的%s打点失败，value为空",
                        getReporterName(), name));
                return;
            }
            String orderId = (String) value.get("order_id");
            String paymentType = (String) value.get("pay_method");
            String currencyType = (String) value.get("currency");
            // revenue must be a Float, and the currency comes from the "currency" key rather than
            // currency_symbol.
            float currencyAmount = (float) value.get("revenue");
            Tracking.setPayment(orderId, paymentType, currencyType, currencyAmount,
                    installParams);
        } else {
            // installParams is merged last, so param9 and param10 override caller keys with the
            // same names.
            HashMap<String, Object> eventValue = new HashMap<>();
            if (value != null) {
                eventValue.putAll(value);
            }
            eventValue.putAll(installParams);
            Tracking.setEvent(name, eventValue);
        }

    }

    public static class Config {
        @JsonProperty(key = "app_key")
        public String appKey;
        @JsonProperty(key = "channel_id")
        public String channelId;

        public String getAppKey() {
            return appKey;
        }

        public String getChannelId() {
            // A null or empty channel id falls back to "_default_".
            return TextUtils.isEmpty(channelId) ? "_default_" : channelId;
        }
    }
}

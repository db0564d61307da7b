/*
 * Singleton facade for the analytics plugin registered under id 2. Each tracking call checks its
 * arguments, logs an error and drops the event when they are bad, and otherwise forwards to the
 * loaded plugin; login and logout forward with no checks. The array form of trackEvent fans one
 * event out to several reporters, for example the three returned by Reporter.market. Reporter,
 * EventName and EventParamName hold the ids and keys callers pass in.
 */
package com.torletra.sdk.core.framework;

import android.text.TextUtils;

import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.core.plugin.PluginInfo;
import com.torletra.sdk.core.plugin.analytics.MutableAnalytics;

import java.util.Map;

/**
 * SLAnalytics
 */
public final class SLAnalytics extends BaseFacade<MutableAnalytics> implements MutableAnalytics {

    public static SLAnalytics getInstance() {
        if (sInstance == null) {
            synchronized (SLAnalytics.class) {
                if (sInstance == null) {
                    sInstance = new SLAnalytics();
                }
            }
        }
        return sInstance;
    }

    private SLAnalytics() {}

    private static volatile SLAnalytics sInstance;

    public static final int ID = 2;

    public static final PluginInfo pluginInfo = new PluginInfo(ID, "Analytics");

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    /**
     * getPlugin returns null when no analytics plugin is loaded, so this and the other forwards
     * need isAvailable to be true first.
     */
    @Override
    public void login(String userId) {
        getPlugin().login(userId);
    }

    @Override
    public void logout() {
        getPlugin().logout();
    }

    @Override
    public void trackEvent(String name, Map<String, Object> params) {
        // A null or empty name is rejected; params is passed on as given, including null.
        if (TextUtils.isEmpty(name)) {
            Logger.e("Analytics:跟踪事件失败，参数name为空");
        } else {
            getPlugin().trackEvent(name, params);
        }
    }

    @Override
    public void trackEvent(int reporter, String name, Map<String, Object> params) {
        // Valid reporters form the range TORLETRA to THINKING_ANALYTICS, 0 to 4. For example, -1
        // or 5 is logged and dropped.
        if (reporter < Reporter.TORLETRA || reporter > Reporter.THINKING_ANALYTICS) {
            Logger.e("Analytics:跟踪事件失败，无效reporterId");
        } else if (TextUtils.isEmpty(name)) {
            Logger.e("Analytics:跟踪事件失败，参数name为空");
        } else {
            getPlugin().trackEvent(reporter, name, params);
        }
    }

    /**
     * Each reporter is checked on its own, so a bad id is logged and skipped while the rest still
     * report; an empty array does nothing.
     */
    public void trackEvent(int[] reporters, String name, Map<String, Object> params) {
        for (int reporter : reporters) {
            trackEvent(reporter, name, params);
        }
    }

    /**
     * Reporter
     */
    public static final class Reporter {
        public static final int TORLETRA = 0;
        public static final int TRACKING_IO = 1;
        public static final int BYTE_DANCE = 2;
        public static final int TENCENT_GDT = 3;
        public static final int THINKING_ANALYTICS = 4;
        private static final int TAIL = THINKING_ANALYTICS;

        /**
         * Builds a new array on each call, so callers may change it; it covers reporters 1 to 3
         * and leaves out TORLETRA and THINKING_ANALYTICS.
         */
        public static int[] market()
        {
            return new int[] {
                TRACKING_IO,
                BYTE_DANCE,
                TENCENT_GDT
            };
        }
    }

    /**
     * EventName
     */
    public static final class EventName {
        /**
         * 首次打开
         */
        public static final String FIRST_OPEN = "first_open";

        /**
         * 登录
         */
        public static final String LOGIN = "login";

        /**
         * 购买
         */
        public static final String PURCHASE = "purchase";
    }

    /**
     * EventParamName
     */
    public static final class EventParamName {
        /**
         * Keys for the params map passed to trackEvent.
         */
        public static final String USER_ID = "user_id";
        public static final String IS_NEW_USER = "is_new_user";
        public static final String ZONE_ID = "zone_id";
        public static final String ROLE_ID = "role_id";
        public static final String PAY_METHOD = "pay_method";
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_NAME = "product_name";
        public static final String CURRENCY = "currency";
        public static final String CURRENCY_SYMBOL = "currency_symbol";
        public static final String REVENUE = "revenue";
        public static final String ORDER_ID = "order_id";
    }
}

/*
 * Fans out analytics calls to a list of reporter back ends that it builds on demand. Reporters
 * come from three sources. The built-in TORLETRA reporter is requested on each onActivityCreate.
 * The plugin config's "reporters" array is loaded once privacy permission is granted. A
 * ThinkingAnalytics reporter is built from the init config after the init-request-completed
 * notification arrives and permission is granted. onApplicationCreate must run first, because it
 * stores the application that is passed to the factory and registers the observer; onUnload
 * removes it. initReporter keeps ids unique, and login, logout and trackEvent loop over the list
 * in insertion order.
 */
package com.torletra.sdk.impl.analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.entity.InitConfig;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.notification.Notification;
import com.torletra.sdk.common.notification.NotificationCenter;
import com.torletra.sdk.common.notification.NotificationObserver;
import com.torletra.sdk.common.util.DeviceUtil;
import com.torletra.sdk.core.Constant;
import com.torletra.sdk.core.framework.SLAnalytics;
import com.torletra.sdk.core.plugin.analytics.BaseAnalytics;
import com.torletra.sdk.impl.analytics.reporter.BaseReporter;
import com.torletra.sdk.impl.analytics.reporter.ReporterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计实现
 */
public final class AnalyticsImpl extends BaseAnalytics implements NotificationObserver {
    /**
     * Set in onApplicationCreate and passed to ReporterFactory for every reporter; it is null
     * until then.
     */
    public Application application;
    /**
     * Set only after the config array has been walked. Early returns for missing params or an
     * empty array leave it false, so the next onActivityCreate with permission granted tries
     * again.
     */
    public boolean localReportersLoaded;
    /**
     * Reporters added through initReporter are unique by id; broadcasts reach them in the order they
     * were added.
     */
    public final List<BaseReporter> reporters = new ArrayList<>();

    /**
     * Collects names in list order for log lines, for example [TorleTra, ThinkingAnalytics].
     */
    private List<String> getReporterNames() {
        List<String> names = new ArrayList<>(reporters.size());
        for (BaseReporter reporter : reporters) {
            names.add(reporter.getReporterName());
        }
        return names;
    }

    /**
     * Installs the ThinkingAnalytics reporter from the init config. It returns quietly if the
     * config, the analysis params, the app id or the server URL is missing or empty.
     */
    private void initDynamicReporters() {
        InitConfig config = AppContext.getInstance().getInitConfig();
        if (config == null) {
            return;
        }

        InitConfig.AnalysisParams params = config.getAnalysisParams();
        if (params == null) {
            return;
        }

        String appId = params.getThinkingAnalyticsAppId();
        String serverUrl = params.getThinkingAnalyticsServerUrl();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serverUrl)) {

            // These keys match what ThinkingAnalyticsReporter reads with optString and optLong. An
            // absent timezone or a zero timestamp is skipped by that constructor.
            JSONObject object = new JSONObject();
            try {
                object.put("app_id", appId);
                object.put("server_url", serverUrl);
                object.put("timezone", params.getThinkingAnalyticsTimezone());
                object.put("timestamp", params.getThinkingAnalyticsTimestamp());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A repeated notification is stopped by the duplicate check in initReporter.
            initReporter(SLAnalytics.Reporter.THINKING_ANALYTICS, object);
        }
    }

    /**
     * Installs each array entry whose "id" is a positive integer and passes the entry object
     * itself as that reporter's params. Non-object entries, a missing id (read as -1) and ids of 0
     * or below are skipped.
     */
    private void initLocalReporters() {
        if (localReportersLoaded) {
            return;
        }

        JSONObject configParams = getPluginConfig().getParams();
        if (configParams == null) {
            Logger.e("Analytics=>模块初始化失败，本地参数为空");
            return;
        }

        JSONArray entries = configParams.optJSONArray("reporters");
        if (entries == null || entries.length() == 0) {
            Logger.w("Analytics=>本地未配置第三方SDK");
            return;
        }

        for (int i = 0; i < entries.length(); i++) {
            JSONObject reporterParams = entries.optJSONObject(i);
            if (reporterParams != null) {
                int reporterId = reporterParams.optInt("id", -1);
                if (reporterId > 0) {
                    initReporter(reporterId, reporterParams);
                }
            }
        }

        localReportersLoaded = true;
    }

    /**
     * Searches the list linearly by id. An id that is already installed only logs a warning, so
     * each id is added at most once. The factory gets the application and the current init
     * activity, and a null result is logged with nothing added.
     */
    private void initReporter(int reporterId, JSONObject params) {
        BaseReporter reporter = null;
        for (BaseReporter installed : reporters) {
            if (installed.getReporterId() == reporterId) {
                reporter = installed;
                break;
            }
        }
        if (reporter != null) {
            Logger.w("Analytics=>" + reporter.getReporterName() + "已安装");
            return;
        }

        reporter = ReporterFactory.create(application, getInitActivity(), reporterId, params);
        if (reporter != null) {
            reporters.add(reporter);
            Logger.i("Analytics=>" + reporter.getReporterName() + "安装成功");
        } else {
            Logger.e("Analytics=>" + reporterId + "安装失败");
        }
    }

    /**
     * Forwards to the reporters installed right now; a reporter added later never receives this
     * user id.
     */
    @Override
    public void login(String userId) {
        Logger.i("Analytics=>" + getReporterNames() + " login userId:" + userId);
        for (BaseReporter reporter : reporters) {
            reporter.login(userId);
        }
    }

    @Override
    public void logout() {
        Logger.i("Analytics=>" + getReporterNames() + " logout");
        for (BaseReporter reporter : reporters) {
            reporter.logout();
        }
    }

    /**
     * Local reporters install only when the permission callback reports granted. The callback's
     * timing depends on DeviceUtil, so TorleTra may land before or after them in the list, which
     * changes the broadcast order.
     */
    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        DeviceUtil.getInstance().isPrivacyPermissionGranted(granted -> {
            if (granted) {
                initLocalReporters();
            }
        });
        initReporter(SLAnalytics.Reporter.TORLETRA, null);
    }

    /**
     * Must precede reporter creation so that application is non-null for the factory. The
     * registered notification is what drives initDynamicReporters.
     */
    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        this.application = application;
        //接收应用初始化结果
        NotificationCenter.getInstance().addObserver(Constant.INIT_REQUEST_COMPLETED_NOTIFICATION, this);
    }

    /**
     * Other notification names are ignored. Dynamic reporters are gated on privacy permission in
     * the same way as local ones.
     */
    @Override
    public void onReceived(Notification notification) {
        if (!Constant.INIT_REQUEST_COMPLETED_NOTIFICATION.equals(notification.getName())) {
            return;
        }
        DeviceUtil.getInstance().isPrivacyPermissionGranted(granted -> {
            if (granted) {
                initDynamicReporters();
            }
        });
    }

    /**
     * Unregisters the observer only; installed reporters stay in the list.
     */
    @Override
    public void onUnload() {
        super.onUnload();
        NotificationCenter.getInstance().remove(this);
    }

    /**
     * Every reporter receives every name. Each reporter decides which names it acts on and ignores
     * the rest.
     */
    @Override
    public void trackEvent(String name, Map<String, Object> value) {
        Logger.i("Analytics=>" + getReporterNames()
                + " trackEvent name:" + name + " value:" + (value != null ? value.toString() : null));
        for (BaseReporter reporter : reporters) {
            reporter.trackEvent(name, value);
        }
    }

    /**
     * Delivers to the single reporter with this id. An id that is not installed is logged and the
     * event is dropped. Unlike the broadcast, the log line comes after the call.
     */
    @Override
    public void trackEvent(int reporterId, String name, Map<String, Object> value) {
        BaseReporter reporter = null;
        for (BaseReporter installed : reporters) {
            if (reporterId == installed.getReporterId()) {
                reporter = installed;
                break;
            }
        }

        if (reporter == null) {
            Logger.e("Analytics=> trackEvent reporterId:" + reporterId + "实例无效");
            return;
        }

        reporter.trackEvent(name, value);
        Logger.i("Analytics=>" + reporter.getReporterName()
                + " trackEvent name:" + name + " value:" + (value != null ? value.toString() : null));
    }

}

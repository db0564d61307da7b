/*
 * Gives the SDK one shared entry point for its network calls. init must run once before any
 * request: it builds the HttpService with the configured host, the global parameter sources, a
 * logging callback, one OkHttp-based executor serving both requests and downloads, and a request
 * interceptor built from the game's client key. Calls such as sdkInit and trackEvent go to paths
 * under that host. Payment calls go under payDomain and user calls under userDomain, each forced
 * to end in the API version, so those domains must be set before their calls. Each call builds a
 * Request, adds its own params and executes it with the caller's callback.
 */
package com.torletra.sdk.common.network;

import android.content.Context;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.network.Interceptor.SignInterceptor;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.callback.LogCallback;
import com.torletra.sdk.common.network.download.Download;
import com.torletra.sdk.common.network.params.AppParams;
import com.torletra.sdk.common.network.params.DeviceParams;
import com.torletra.sdk.common.network.params.GameInfoParams;
import com.torletra.sdk.common.network.params.UserParams;
import com.torletra.sdk.common.network.request.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 网络库的统一入口
 */
public final class HttpClient {

    /**
     * Held volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile HttpClient sInstance;

    public static HttpClient getInstance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                // The outer check skips the lock once the instance exists; this inner check,
                // inside the lock, stops two threads that both saw null from each creating one.
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null until init runs; every request and download method dereferences it, so calling them
     * earlier throws NullPointerException.
     */
    private HttpService service;
    /**
     * Base for payment calls; it must be set through setPayDomain before payRequestWithPath, which
     * calls endsWith on it.
     */
    private String payDomain;
    /**
     * Base for user calls; it must be set through setUserDomain before userRequestWithPath uses
     * it.
     */
    private String userDomain;

    // 确保域名以版本号结尾，再拼接路径
    private String buildVersionUrlWithPath(String domain, String path) {
        String finalDomain = domain;
        // Appends the version only when the domain doesn't already end in it, with or without a
        // trailing slash: domain "d" with path "create_order" becomes "d/v2/create_order", and
        // "d/v2/" is left as is, giving "d/v2/create_order".
        if (!finalDomain.endsWith(HttpConst.getApiVersion()) && !finalDomain.endsWith(HttpConst.getApiVersion() + "/")) {
            finalDomain += "/" + HttpConst.getApiVersion();
        }
        // Adds a separating slash only when neither the domain nor the path supplies one.
        if (!finalDomain.endsWith("/") && !path.startsWith("/")) {
            finalDomain += "/";
        }
        return finalDomain + path;
    }

    private HttpClient() {
        // 私有构造方法
    }

    public void createPayOrder(Map<String, String> params, HttpCallback payHttpCallback) {
        payRequestWithPath(HttpConst.Path.PAY_ORDER_CREATE)
                .addParams(params)
                .build()
                .execute(payHttpCallback);
    }

    public Download.Builder downloadWithUrl(String url) {
        return service.downloadWithUrl(url);
    }

    public HttpService getService() {
        return service;
    }

    public void getProductList(String productId, HttpCallback payHttpCallback) {
        payRequestWithPath(HttpConst.Path.PRODUCT_LIST)
                .addParam("product_id", productId)
                .build()
                .execute(payHttpCallback);
    }

    /**
     * The client key is read from AppContext here, once, so AppContext's game info must already be
     * available when init runs.
     */
    public void init(Context context) {
        // Returns at once if already initialised, so only the first call's context and settings
        // take effect.
        if (service != null) {
            return;
        }
        // 实例化自定义的网络库
        OkHttpExecutor okHttpExecutor = new OkHttpExecutor(HttpConst.TIMEOUT);
        // 初始化动态配置的网络库
        service = new HttpService.Builder()
                .setHost(HttpConst.getHost())
                .setGlobalParams(
                        new GameInfoParams(),
                        new DeviceParams(context),
                        new UserParams(),
                        new AppParams(context)
                )
                .setGlobalRequestCallbacks(new LogCallback())
                .setRequestExecutor(okHttpExecutor)
                .setDownloadExecutor(okHttpExecutor)
                .setRequestInterceptor(new SignInterceptor(AppContext.getInstance().getGameInfo().getClientKey()))
                .build();
    }

    /**
     * Builds a request under the versioned payment domain rather than the service host; order
     * creation and the product list go this way.
     */
    public Request.Builder payRequestWithPath(String path) {
        return requestWithUrl(buildVersionUrlWithPath(payDomain, path));
    }

    /**
     * Resolves the path against the service host, as sdkInit does with "config".
     */
    public Request.Builder requestWithPath(String path) {
        return service.requestWithPath(path);
    }

    /**
     * Takes a complete URL, bypassing both the host and the two domains.
     */
    public Request.Builder requestWithUrl(String url) {
        return service.requestWithUrl(url);
    }

    public void sdkInit(HttpCallback sdkInitHttpCallback) {
        requestWithPath(HttpConst.Path.SDK_INIT)
                .build()
                .execute(sdkInitHttpCallback);
    }

    public void setPayDomain(String payDomain) {
        this.payDomain = payDomain;
    }

    public void setRoleInfo(Map<String, String> roleInfo, HttpCallback roleInfoHttpCallback) {

    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public void thirdUserLogin(int accountType, Map<String, String> extra, HttpCallback userHttpCallback) {
        // A null or empty extra map is sent as "{}", so the request always carries an extra field
        // holding a JSON object string.
        JSONObject jsonObject = (extra != null && !extra.isEmpty()) ? new JSONObject(extra) : new JSONObject();

        // getInstance() returns this same singleton, since the constructor is private, so the call
        // goes through userDomain like the other user calls.
        getInstance().userRequestWithPath(HttpConst.Path.USER_LOGIN)
                .addParam("account_type", String.valueOf(accountType))
                .addParam("extra", jsonObject.toString())
                .build()
                .execute(userHttpCallback);
    }

    public void trackEvent(String eventName, Map<String, String> extra, HttpCallback httpCallback) {
        JSONObject jsonObject = (extra != null && !extra.isEmpty()) ? new JSONObject(extra) : new JSONObject();

        // Unlike user and payment calls, events go to a path under the service host, not a
        // versioned domain.
        requestWithPath(HttpConst.Path.TRACK_EVENT)
                .addParam("event_name", eventName)
                .addParam("extra", jsonObject.toString())
                .build()
                .execute(httpCallback);
    }

    public Request.Builder userRequestWithPath(String path) {
        return requestWithUrl(buildVersionUrlWithPath(userDomain, path));
    }

    public void updateRoleInfo(Map<String, String> roleInfo, HttpCallback roleInfoHttpCallback) {

    }

    public void useActivationCode(String code, HttpCallback userHttpCallback) {
        userRequestWithPath(HttpConst.Path.USE_ACTIVATION_CODE)
                .addParam("activation_code", code)
                .build()
                .execute(userHttpCallback);
    }
}

package com.torletra.sdk.common.network;

/**
 * HTTP常量
 */
public final class HttpConst {
    /** true */
    public static final int TRUE = 1;
    /** false */
    public static final int FALSE = 2;

    /**
     * Value in seconds; OkHttpExecutor uses it for both connect and read timeouts.
     */
    public static final int TIMEOUT = 30;

    /**
     * The JVM system property torletra.sdk.host, when set, points the SDK at another server.
     */
    public static String getHost() {
        return System.getProperty("torletra.sdk.host", "https://api.example/v2");
    }

    /**
     * buildVersionUrlWithPath appends this to pay and user domains that do not already end with
     * it.
     */
    public static String getApiVersion() {
        return "v2";
    }

    public static class ErrorCode {
        /**
         * HttpEntity.isOk compares the "ret" field against this value.
         */
        public static final int SUCCESS = 200;
    }

    public static final class Path {
        // SDK初始化配置
        public static final String SDK_INIT = "config";
        // 创建支付订单
        public static final String PAY_ORDER_CREATE = "create_order";
        // 商品列表
        public static final String PRODUCT_LIST = "product_list";
        // 上报事件
        public static final String TRACK_EVENT = "track_event";
        // 第三方登录
        public static final String USER_LOGIN = "user/third_login";
        // 使用激活码
        public static final String USE_ACTIVATION_CODE = "user/activation_code/verify";

    }
}

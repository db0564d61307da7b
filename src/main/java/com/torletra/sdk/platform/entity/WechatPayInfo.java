/*
 * Holds WeChat payment order fields read from JSON. Each getter returns the stored string as it
 * is, without checking or changing it.
 */
package com.torletra.sdk.platform.entity;

import com.torletra.sdk.common.json.JsonProperty;

/**
 * 微信支付信息
 */
public final class WechatPayInfo {

    @JsonProperty(key = "appid")
    private String appId;

    @JsonProperty(key = "extdata")
    private String extData;

    @JsonProperty(key = "noncestr")
    private String nonceStr;

    /**
     * The JSON key is package, which is a Java keyword, so the field needs another name.
     */
    @JsonProperty(key = "package")
    private String packageValue;

    @JsonProperty(key = "partnerid")
    private String partnerId;

    @JsonProperty(key = "prepayid")
    private String prepayId;

    @JsonProperty(key = "sign")
    private String sign;

    /**
     * Kept as a String, not parsed into a number.
     */
    @JsonProperty(key = "timestamp")
    private String timestamp;

    public String getAppId() {
        return appId;
    }

    public String getExtData() {
        return extData;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}

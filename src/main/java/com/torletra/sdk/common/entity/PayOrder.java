/*
 * Payment order filled from server JSON keys. It has getters only, so its values come solely from
 * that mapping and cannot be changed afterwards.
 */
package com.torletra.sdk.common.entity;

import com.torletra.sdk.common.json.JsonProperty;

public final class PayOrder {
    /**
     * Whole-number amount taken from the money key, in whatever unit the server sends.
     */
    @JsonProperty(key = "money")
    private int amount;

    @JsonProperty(key = "callback_url")
    private String callbackUrl;

    /**
     * Extension data kept as one unparsed string.
     */
    @JsonProperty(key = "extension_info")
    private String extensionInfo;

    @JsonProperty(key = "order_id")
    private String orderId;

    @JsonProperty(key = "pay_url")
    private String payUrl;

    @JsonProperty(key = "product_id")
    private String productId;

    @JsonProperty(key = "pay_sign")
    private String sign;

    public int getAmount() {
        return amount;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getExtensionInfo() {
        return extensionInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "PayOrder{"
            + "orderId='" + orderId + '\''
            + ", productId='" + productId + '\''
            + ", amount=" + amount
            + ", callbackUrl='" + callbackUrl + '\''
            + ", payUrl='" + payUrl + '\''
            + ", sign='" + sign + '\''
            + '}';
    }
}

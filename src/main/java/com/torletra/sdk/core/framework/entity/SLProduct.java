/*
 * Read-only product record whose fields carry JsonProperty keys; with no setters or constructor
 * here, the values are filled from outside and exposed through getters. SLPayInfo.Builder uses it
 * to seed an order, and its type codes share their values with SLPayInfo.
 */
package com.torletra.sdk.core.framework.entity;

import com.torletra.sdk.common.json.JsonProperty;

/**
 * 产品信息
 *
 */
public final class SLProduct {

    /**
     * Distinct from productId; SLPayInfo.Builder copies this one into its own productId.
     */
    @JsonProperty(key = "original_id")
    private String originalId;

    @JsonProperty(key = "product_id")
    private String productId;

    @JsonProperty(key = "type")
    private int type;

    /**
     * Price is an int; SLPayInfo.Builder widens it to a double amount.
     */
    @JsonProperty(key = "price")
    private int price;

    @JsonProperty(key = "localized_name")
    private String localizedName;

    @JsonProperty(key = "localized_desc")
    private String localizedDesc;

    public String getLocalizedDesc() {
        return localizedDesc;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getOriginalId() {
        return originalId;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SLProduct{" +
                "originalId='" + originalId + '\'' +
                ", productId='" + productId + '\'' +
                ", type=" + type +
                ", price=" + price +
                ", localizedName='" + localizedName + '\'' +
                ", localizedDesc='" + localizedDesc + '\'' +
                '}';
    }

    /**
     * 消耗型商品
     */
    public static final int CONSUME = 0;
    /**
     * 订阅型商品
     */
    public static final int SUBSCRIPTION = 1;

}

/*
 * Wraps the raw map of payment parameters and reads the product name and the amount from it.
 */
package com.torletra.sdk.platform.entity;

import java.util.Map;

/**
 * 支付信息
 */
public class SLPPayInfo {

    private final Map<String, String> map;

    public SLPPayInfo(Map<String, String> map) {
        this.map = map;
    }

    public float getAmount() {
        // Float.parseFloat throws if "money" is missing or not numeric. For example, "6.00" yields
        // 6.0f.
        return Float.parseFloat(map.get("money"));
    }

    public Map<String, String> getMap() {
        return map;
    }

    public String getProductName() {
        return map.get("product_name");
    }
}

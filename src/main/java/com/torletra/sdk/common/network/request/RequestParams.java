/*
 * Supplies string key-value pairs, such as app, device, game or user fields, for adding to a
 * request.
 */
package com.torletra.sdk.common.network.request;

import java.util.Map;

public interface RequestParams {
    Map<String, String> params();
}

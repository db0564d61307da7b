/*
 * Builds the common request parameters: the SDK version, plus "debug" set to "1" only while the
 * Director reports debugging.
 */
package com.torletra.sdk.core.network.params;

import com.torletra.sdk.common.network.request.RequestParams;
import com.torletra.sdk.core.Constant;
import com.torletra.sdk.core.Director;

import java.util.HashMap;
import java.util.Map;

public final class SdkParams implements RequestParams {

    private Map<String, String> map;

    @Override
    public Map<String, String> params() {
        // Cached after the first call, so the debug flag keeps whatever state held then.
        if (map == null) {
            map = new HashMap<>();
            map.put("sdk_version", Constant.getSdkVersion());
            if (Director.getInstance().isDebugging()) {
                map.put("debug", "1");
            }
        }
        return map;
    }

}

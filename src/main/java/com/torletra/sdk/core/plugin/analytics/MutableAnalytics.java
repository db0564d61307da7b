package com.torletra.sdk.core.plugin.analytics;

import java.util.Map;

public interface MutableAnalytics extends Analytics {

    /**
     * A trackEvent variant that also carries a product id.
     */
    void trackEvent(int productId, String eventName, Map<String, Object> props);

}

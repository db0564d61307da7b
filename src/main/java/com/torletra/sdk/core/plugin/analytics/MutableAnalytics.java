package com.torletra.sdk.core.plugin.analytics;

import java.util.Map;

public interface MutableAnalytics extends Analytics {

    /**
     * A trackEvent variant that sends the event to the one reporter with this id.
     */
    void trackEvent(int reporterId, String eventName, Map<String, Object> props);

}

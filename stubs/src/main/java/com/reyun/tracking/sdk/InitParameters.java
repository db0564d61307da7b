// Stand-in for Reyun TrackingIO (vendor-distributed, not served): the init parameters called.
package com.reyun.tracking.sdk;

import java.util.Map;

public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
    public Map<String, Object> installParams;
}

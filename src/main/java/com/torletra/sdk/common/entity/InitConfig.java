/*
 * Initialization settings mapped from server JSON keys onto fields, with nested groups for
 * analytics settings and third-party login parameters. Getters return the raw values with three
 * exceptions. The heartbeat interval is raised to a minimum. The guest-login and heartbeat flags
 * are true only when the server sends exactly 1.
 */
package com.torletra.sdk.common.entity;

import com.torletra.sdk.common.json.JsonClass;
import com.torletra.sdk.common.json.JsonProperty;

public final class InitConfig {
    @JsonProperty(key = "age_appropriate_tips")
    private String ageAppropriateTipsUrl;

    @JsonProperty(key = "ad_config_list")
    private AnalysisParams analysisParams;

    @JsonProperty(key = "anti_addiction_protocol")
    private String antiAddictionPolicyUrl;

    /**
     * Although the key name ends in status, it is read as a nested object of login parameters.
     */
    @JsonProperty(key = "third_login_status")
    private AuthParams authParams;

    /**
     * Only 1 enables guest login; 0 or any other value disables it.
     */
    @JsonProperty(key = "guest_login_status")
    private int guestLoginStatus;

    /**
     * Raw value as sent; read it through getHeartbeatInterval, which applies the lower limit.
     */
    @JsonProperty(key = "heartbeat_time")
    private int heartbeatInterval;

    /**
     * Same rule as guestLoginStatus: only 1 enables the heartbeat.
     */
    @JsonProperty(key = "heartbeat_status")
    private int heartbeatStatus;

    @JsonProperty(key = "order_url")
    private String payDomain;

    @JsonProperty(key = "privacy_protocol")
    private String privacyPolicyUrl;

    @JsonProperty(key = "reg_protocol")
    private String registerPolicyUrl;

    @JsonProperty(key = "cancellation_protocol")
    private String userDeletePolicyUrl;

    /**
     * Read from server_url and exposed as the user domain, alongside payDomain from order_url.
     */
    @JsonProperty(key = "server_url")
    private String userDomain;

    @JsonProperty(key = "user_protocol")
    private String userPolicyUrl;

    public String getAgeAppropriateTipsUrl() {
        return ageAppropriateTipsUrl;
    }

    public AnalysisParams getAnalysisParams() {
        return analysisParams;
    }

    public String getAntiAddictionPolicyUrl() {
        return antiAddictionPolicyUrl;
    }

    public AuthParams getAuthParams() {
        return authParams;
    }

    // Never shorter than 5.
    public int getHeartbeatInterval() {
        // For example, 0 or -3 gives 5, while 30 stays 30.
        return Math.max(heartbeatInterval, 5);
    }

    public String getPayDomain() {
        return payDomain;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getRegisterPolicyUrl() {
        return registerPolicyUrl;
    }

    public String getUserDeletePolicyUrl() {
        return userDeletePolicyUrl;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getUserPolicyUrl() {
        return userPolicyUrl;
    }

    public boolean isGuestLoginEnabled() {
        // Compares against exactly 1, so a value of 2 counts as disabled.
        return 1 == guestLoginStatus;
    }

    public boolean isHeartbeatEnabled() {
        return 1 == heartbeatStatus;
    }

    /**
     * Analytics and tracking settings nested under ad_config_list; every value is kept as a
     * string, including the timestamp and timezone.
     */
    @JsonClass
    public static class AnalysisParams {
        @JsonProperty(key = "oaid_cert")
        private String oaidCert;

        @JsonProperty(key = "ta_app_id")
        private String thinkingAnalyticsAppId;

        @JsonProperty(key = "ta_server_url")
        private String thinkingAnalyticsServerUrl;

        @JsonProperty(key = "ta_timestamp")
        private String thinkingAnalyticsTimestamp;

        @JsonProperty(key = "ta_timezone")
        private String thinkingAnalyticsTimezone;

        @JsonProperty(key = "tracking")
        private String trackingIoAppKey;

        public String getOaidCert() {
            return oaidCert;
        }

        public String getThinkingAnalyticsAppId() {
            return thinkingAnalyticsAppId;
        }

        public String getThinkingAnalyticsServerUrl() {
            return thinkingAnalyticsServerUrl;
        }

        public String getThinkingAnalyticsTimestamp() {
            return thinkingAnalyticsTimestamp;
        }

        public String getThinkingAnalyticsTimezone() {
            return thinkingAnalyticsTimezone;
        }

        public String getTrackingIoAppKey() {
            return trackingIoAppKey;
        }
    }

    /**
     * Third-party login parameters; a nested group the parser leaves unset makes its getter return
     * null.
     */
    @JsonClass
    public static class AuthParams {
        @JsonProperty(key = "one_key_login")
        private OneKeyLogin oneKeyLogin;

        @JsonProperty(key = "tap_tap")
        private TapTap tapTap;

        public OneKeyLogin getOneKeyLogin() {
            return oneKeyLogin;
        }

        public TapTap getTapTap() {
            return tapTap;
        }

        /**
         * Holds only the secret used by one-key login.
         */
        @JsonClass
        public static class OneKeyLogin {
            @JsonProperty(key = "auth_secret")
            private String authSecret;

            public String getAuthSecret() {
                return authSecret;
            }
        }

        /**
         * Holds only the client id for this login provider.
         */
        @JsonClass
        public static class TapTap {
            @JsonProperty(key = "client_id")
            private String clientId;

            public String getClientId() {
                return clientId;
            }
        }
    }
}

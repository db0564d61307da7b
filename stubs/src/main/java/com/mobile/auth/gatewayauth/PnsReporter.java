// Stand-in for the one-key phone-number login service (com.mobile.auth.gatewayauth): its log switch.
// When enabled, PhoneNumberAuthHelper prints what it does to stdout.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        this.loggerEnable = enable;
    }

    public boolean isLoggerEnable() {
        return loggerEnable;
    }
}

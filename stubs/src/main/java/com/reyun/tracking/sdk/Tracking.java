// Stand-in for Reyun TrackingIO (vendor-distributed, not served): keeps and logs what it is given,
// sends nothing.
package com.reyun.tracking.sdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracking {

    public static boolean debugMode;
    public static InitParameters parameters;
    public static final List<String> events = new ArrayList<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters initParameters) {
        parameters = initParameters;
        log("init " + initParameters.appKey + "/" + initParameters.channelId);
    }

    public static void setEvent(String name, Map<String, Object> params) {
        log("event " + name + " " + params);
    }

    public static void setRegisterWithAccountID(String accountId, Map<String, Object> params) {
        log("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId, Map<String, Object> params) {
        log("login " + accountId);
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float amount,
                                  Map<String, Object> params) {
        log("payment " + orderId + " " + paymentType + " " + currencyType + " " + amount);
    }

    private static synchronized void log(String event) {
        events.add(event);
        System.out.println("[TrackingIO] " + event);
    }
}

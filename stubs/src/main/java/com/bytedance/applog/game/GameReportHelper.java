// Stand-in for ByteDance AppLog's game events (not served here): keeps and logs them, sends nothing.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.log("register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.log("login " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        // Only logs a line; the real helper reports the purchase event.
        AppLog.log("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + success + " " + amount);
    }
}

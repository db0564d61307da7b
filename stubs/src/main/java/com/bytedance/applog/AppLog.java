// Stand-in for ByteDance AppLog (not served here): keeps and logs what it is given, sends nothing.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLog {

    public static InitConfig config;
    public static boolean encryptAndCompress;
    public static final List<String> events = new ArrayList<>();

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        // Only keeps the config and logs a line; the real AppLog starts reporting.
        config = initConfig;
        log("init " + initConfig.appId + "/" + initConfig.channel);
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        init(context, initConfig);
    }

    public static synchronized void log(String event) {
        events.add(event);
        System.out.println("[AppLog] " + event);
    }
}

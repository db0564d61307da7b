// Stand-in for Tencent GDT action SDK (vendor-distributed, not served): keeps and logs what it is
// given, sends nothing.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {

    public static String userActionSetId;
    public static String userUniqueId;
    public static final List<String> actions = new ArrayList<>();

    public static void init(Context context, String actionSetId, String secretKey, ChannelType channelType,
                            String channelId) {
        // Only the action set id is kept; the context, secret key, channel type and channel id are
        // ignored here, while the real SDK uses them to initialise.
        userActionSetId = actionSetId;
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static synchronized void logAction(String action, JSONObject params) {
        String line = params == null ? action : action + " " + params;
        actions.add(line);
        System.out.println("[GDT] " + line);
    }

    public static void setUserUniqueId(String id) {
        userUniqueId = id;
    }
}

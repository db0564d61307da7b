// Stand-in for AiHelp customer service: the served AAR does nothing without AiHelp's own cloud.
// init reports initialised; show opens a plain support screen naming the entrance, user and role.
package net.aihelp.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {

    public static Context context;
    public static String appKey;
    public static String domain;
    public static String appId;
    public static UserConfig userConfig;
    /** The text of the last support screen shown. */
    public static String shownText;

    public static void init(Context context, String appKey, String domain, String appId) {
        AIHelpSupport.context = context;
        AIHelpSupport.appKey = appKey;
        AIHelpSupport.domain = domain;
        AIHelpSupport.appId = appId;
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        if (context != null && callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onAIHelpInitialized);
        }
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static boolean show(ApiConfig config) {
        if (!(context instanceof Activity)) {
            return false;
        }
        StringBuilder text = new StringBuilder("entrance: ").append(config.entranceId);
        if (userConfig != null) {
            text.append("\nuser: ").append(userConfig.userId)
                    .append("\nserver: ").append(userConfig.serverId)
                    .append("\n").append(userConfig.customData);
        }
        shownText = text.toString();
        new AlertDialog.Builder(context).setTitle("AIHelp").setMessage(shownText)
                .setPositiveButton(android.R.string.ok, null).show();
        return true;
    }
}

/*
 * Shows a system notification when a broadcast scheduled by PushImpl's alarms arrives. The
 * notification travels as JSON in an extra keyed by SLNotification's class name and is parsed back
 * here. Tapping the notification reopens the engine's init activity. The notification id is used
 * for both the Android 8+ channel id and the notify id.
 */
package com.torletra.sdk.impl.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.core.Director;
import com.torletra.sdk.core.framework.entity.SLNotification;

public final class LocalNotificationReceiver extends BroadcastReceiver {

    private static final int NOTIFICATION_COLOR = Color.BLACK;

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(SLNotification.class.getName());
        SLNotification notification = JsonBean.from(json, SLNotification.class);
        // When parsing yields null, the payload is logged and nothing is shown.
        if (notification == null) {
            Logger.e("解析推送数据失败，" + json);
            return;
        }

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(ResUtil.get(ResUtil.TYPE_DRAWABLE, "sl_ic_notification"))
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(NOTIFICATION_COLOR);
        }

        // 这里获取到的是注册到引擎上的 Activity
        Activity activity = Director.getInstance().getInitActivity();
        // Without a registered activity, the notification is still shown but does nothing when
        // tapped.
        if (activity != null) {
            Intent newIntent = new Intent(context, activity.getClass());
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share and refresh
            // one content PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, newIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8+ each notification id gets its own channel, named after the title.
            manager.createNotificationChannel(new NotificationChannel(notification.getId(), notification.getTitle(),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(notification.getId());
        }
        // The notify id is the hash of the notification id, so a second notification with the same
        // id replaces the first on screen.
        manager.notify(notification.getId().hashCode(), builder.build());
    }
}

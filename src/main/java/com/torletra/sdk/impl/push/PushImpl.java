/*
 * Schedules local notifications as one-shot alarms that send a broadcast to
 * LocalNotificationReceiver, and cancels an alarm by rebuilding its matching PendingIntent. Each
 * PendingIntent's request code is the hash of the notification id, so add and cancel for the same
 * id address the same alarm. Ids are collected in notificationIds so cancelAllLocalNotifications
 * can go through them. Adding a notification also checks whether notifications are enabled and may
 * show a dialog that leads to the system notification settings.
 */
package com.torletra.sdk.impl.push;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.common.util.SPUtil;
import com.torletra.sdk.core.framework.entity.SLNotification;
import com.torletra.sdk.core.plugin.push.BasePush;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送管理
 */
public final class PushImpl extends BasePush {

    /**
     * Created on the first add and holds each scheduled id once; cancelling does not remove ids,
     * so cancel-all also covers ids that have already fired or been cancelled.
     */
    public List<String> notificationIds;

    @Override
    public boolean addLocalNotification(SLNotification notification) {
        if (notification == null) {
            Logger.e("添加本地推送失败，SLNotification为空");
            return false;
        }
        // Runs on every add, but prompts only when the stored shown flag is still unset.
        requestLocalNotificationPermission(false);
        String notificationId = notification.getId();

        if (notificationIds == null) {
            notificationIds = new ArrayList<>();
        }
        if (!notificationIds.contains(notificationId)) {
            notificationIds.add(notificationId);
        }

        Intent intent = new Intent(AppContext.getInstance().getApplication(), LocalNotificationReceiver.class);
        intent.putExtra(SLNotification.class.getName(), JsonBean.toJson(notification).toString());
        // FLAG_UPDATE_CURRENT swaps in the new JSON extra, and AlarmManager replaces an alarm that
        // has an equal PendingIntent, so adding an id again reschedules it instead of adding a
        // second alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getInstance().getApplication(),
                notificationId.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME_WAKEUP treats getFutureInMillis as an absolute time on the since-boot
        // clock, not as a delay, and wakes the device when it is due.
        getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, notification.getFutureInMillis(), pendingIntent);
        return true;
    }

    @Override
    public void cancelAllLocalNotifications() {
        if (notificationIds != null && !notificationIds.isEmpty()) {
            for (String notificationId : notificationIds) {
                cancelLocalNotification(notificationId);
            }
        }
    }

    @Override
    public boolean cancelLocalNotification(String notificationId) {
        if (TextUtils.isEmpty(notificationId)) {
            Logger.e("取消本地推送失败，notificationId为空");
            return false;
        }
        Intent intent = new Intent(AppContext.getInstance().getApplication(), LocalNotificationReceiver.class);
        // Extras are ignored when PendingIntents are matched, so this bare intent with the same
        // component and request code finds the alarm set in addLocalNotification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getInstance().getApplication(),
                notificationId.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        getAlarmManager().cancel(pendingIntent);
        return true;
    }

    public void forwardNotificationPermissionSettings() {
        Context context = getInitActivity();
        Intent intent = new Intent();
        try {
            // Android 8+ takes the package through EXTRA_APP_PACKAGE, 5.0 to 7.1 through the
            // app_package and app_uid extras, and older versions open the app details screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // If starting the chosen screen throws, the same intent is pointed at the app details
            // page; a failure here is not caught.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    @Override
    public void getRemoteNotificationToken(Callback<String> callback) {
    }

    @Override
    public void requestLocalNotificationPermission(boolean forced) {
        Context context = getInitActivity();
        // Nothing happens when notifications are already enabled, even if forced is true.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            boolean hasShowed = SPUtil.standard().getBoolean("ask_notification_permission_dialog_is_showed");
            if (forced || !hasShowed) {
                getInitActivity().runOnUiThread(() -> showRequestPermissionDialog());
                // The flag is set as soon as the dialog is posted, whatever the user then picks,
                // so later unforced calls stay silent even if notifications remain off.
                SPUtil.standard().set("ask_notification_permission_dialog_is_showed", true);
            }
        }
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) AppContext.getInstance().getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private void showRequestPermissionDialog() {
        new AlertDialog.Builder(getInitActivity())
                .setTitle(ResUtil.getString("sl_notification_permission_title"))
                .setMessage(ResUtil.getString("sl_notification_permission_message"))
                .setPositiveButton(ResUtil.getString("sl_grant_permission"),
                        (dialogInterface, i) -> forwardNotificationPermissionSettings())
                .setNegativeButton(ResUtil.getString("sl_cancel"), null)
                .create().show();
    }
}

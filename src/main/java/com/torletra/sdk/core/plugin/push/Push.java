package com.torletra.sdk.core.plugin.push;

import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.core.framework.entity.SLNotification;

/**
 * Contract for push plugins: local notifications are scheduled and cancelled by id, and the remote
 * token is delivered asynchronously. Callback here is the common one, not the requester interface.
 */
public interface Push {
    /**
     * 请求本地推送权限，大部分手机不需要权限
     * @param force 已显示过也再次显示权限申请框
     */
    void requestLocalNotificationPermission(boolean force);

    /**
     * 添加本地通知任务
     * @param notification 通知
     * @return true 创建成功，false 创建失败
     */
    boolean addLocalNotification(SLNotification notification);

    /**
     * 取消本地通知任务
     * @param notificationId NotificationId
     */
    boolean cancelLocalNotification(String notificationId);

    /**
     * 取消所有本地通知任务
     */
    void cancelAllLocalNotifications();

    /**
     * 获取远程推送Token
     * @param callback 回调
     */
    void getRemoteNotificationToken(Callback<String> callback);
}

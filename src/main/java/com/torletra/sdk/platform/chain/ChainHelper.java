package com.torletra.sdk.platform.chain;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.common.ActivityTracker;
import com.torletra.sdk.platform.entity.AccountStorage;
import com.torletra.sdk.platform.ui.login.LoginMainDialog;
import com.torletra.sdk.platform.ui.login.PasswordLoginDialog;
import com.torletra.sdk.platform.ui.login.SmsLoginDialog;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Provides common helper methods for building interaction chains.
 * <p>
 * 提供构建交互链所需的公共辅助方法。
 */
public final class ChainHelper {

    /**
     * Formats a timestamp into a relative time string.
     * <p>
     * 将时间戳格式化为相对时间字符串。
     */
    public static String formatRelativeTime(long timestampSec) {
        // The Date is built from seconds, so getTime() returns seconds.
        Date now = new Date(System.currentTimeMillis() / 1000);
        long diffSeconds = now.getTime() - timestampSec;

        // Differences under 60 seconds and negative ones (future timestamps) fall through to the
        // final return; 12 or more 30-day months count as years of 12 such months. Example: 7200 s
        // gives 120 minutes, then 2 hours.
        if (diffSeconds >= 60) {
            long diffMinutes = diffSeconds / 60;
            if (diffMinutes < 60) {
                return diffMinutes + "分钟前";
            }

            long diffHours = diffMinutes / 60;
            if (diffHours < 24) {
                return diffHours + "小时前";
            }

            long diffDays = diffHours / 24;
            if (diffDays < 30) {
                return diffDays + "天前";
            }

            // Months are counted as 30-day blocks, so 95 days gives 3.
            long diffMonths = diffDays / 30;
            if (diffMonths < 12) {
                return diffMonths + "月前";
            }
            return diffMonths / 12 + "年前";
        }
        return "刚刚";
    }

    /**
     * Updates user information.
     * <p>
     * 更新用户信息。
     */
    public static void updateUser(int updateType, Map<String, String> extras, HttpCallback callback) {
        // extras must not be null here, because isEmpty() would throw a NullPointerException.
        // userLogin, by contrast, accepts null.
        JSONObject extraParams = extras.isEmpty() ? new JSONObject() : new JSONObject(extras);
        HttpClient.getInstance()
                .userRequestWithPath("user/update")
                .addParam("update_type", String.valueOf(updateType))
                .addParam("extra", extraParams.toString())
                .build()
                .execute(callback);
    }

    /**
     * Queries the payment status for the given order.
     * <p>
     * 查询指定订单的支付状态。
     */
    public static void queryPayStatus(int chargeType, String orderId, HttpCallback callback) {
        HttpClient.getInstance()
                .payRequestWithPath("order_pay_status")
                .addParam("charge_type", String.valueOf(chargeType))
                .addParam("order_id", orderId)
                .build()
                .execute(callback);
    }

    /**
     * Creates the login dialog appropriate for the stored account type.
     * <p>
     * 根据保存的账号类型创建对应的登录对话框。
     */
    public static Dialog createLoginDialog(Context context, AccountStorage storedSession) {
        // A null session, or a login type other than 1 or 3, gets the generic LoginDialog.
        if (storedSession == null) {
            return new LoginMainDialog(context);
        }

        int loginType = storedSession.getLoginType();
        if (loginType == 1) {
            return new PasswordLoginDialog(context, storedSession.getAccount().getAccount());
        }

        if (loginType == 3) {
            SmsLoginDialog loginDialog = new SmsLoginDialog(context, storedSession.getAccount().getAccount(), false);
            // The password dialog is shown before this SMS dialog is dismissed, so a dialog stays
            // on screen throughout.
            loginDialog.resultCallback = dialog -> {
                PasswordLoginDialog passwordDialog = new PasswordLoginDialog(context, storedSession.getAccount().getAccount());
                passwordDialog.show();
                dialog.dismiss();
            };
            return loginDialog;
        }

        return new LoginMainDialog(context);
    }

    /**
     * Requests a verification code for the given phone number and scene.
     * <p>
     * 为指定的手机号和场景请求验证码。
     */
    public static void requestPhoneCode(int scene, String phoneNumber, HttpCallback callback) {
        HttpClient.getInstance()
                .userRequestWithPath("user/phone_code/get")
                .addParam("scene", String.valueOf(scene))
                .addParam("phone", phoneNumber)
                .build()
                .execute(callback);
    }

    /**
     * Performs a user login with the specified type and extras.
     * <p>
     * 使用指定的登录类型和附加参数执行用户登录。
     */
    public static void userLogin(int loginType, Map<String, String> extras, HttpCallback callback) {
        // A null or empty map sends "{}" as the extra parameter.
        JSONObject extraParams = extras != null && !extras.isEmpty() ? new JSONObject(extras) : new JSONObject();
        HttpClient.getInstance()
                .userRequestWithPath("user/login")
                .addParam("login_type", String.valueOf(loginType))
                .addParam("extra", extraParams.toString())
                .build()
                .execute(callback);
    }

    /**
     * Shows the "code" value of a reply's data as a toast.
     */
    public static void showCodeToast(Context context, JSONObject data) {
        // Nothing is shown while the app is in the background.
        if (!ActivityTracker.instance.foreground) {
            return;
        }
        // The toast shows the "code" value itself. A payload without that key shows nothing.
        if (data != null && data.has("code")) {
            Hud.showToast(context, data.optString("code"));
        }
    }

    /**
     * Returns an icon that matches the given login type.
     * <p>
     * 根据登录类型返回对应的图标。
     */
    public static Drawable getLoginIcon(int loginType) {
        // Types 1, 3, 4 and 5 get the phone icon; every other type gets the user icon.
        if (loginType == 1 || loginType == 3 || loginType == 4 || loginType == 5) {
            return ResUtil.getDrawable("slp_phone");
        }
        return ResUtil.getDrawable("slp_user");
    }
}

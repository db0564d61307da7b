/*
 * Connects a Unity game to the SDK. Unity calls public methods on the single shared instance to
 * start login, payment, role reporting, analytics, push notifications, device queries and
 * clipboard access, and the SDK reports outcomes back through onResult. Each outcome becomes a
 * JSON message with action, result (1 success, 0 failure) and optional data and error fields. The
 * message goes through UnityPlayer.UnitySendMessage to the game object and method registered by
 * setCallback. Messages produced before a valid callback exists are queued in pendingMessages and
 * delivered in order later. setup must run first, because it stores the Activity most methods use
 * and starts SDK initialization with this bridge as the callback.
 */
package com.torletra.sdk.bridge.unity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.entity.SLGameInfo;
import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.DeviceUtil;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.core.framework.BaseFacade;
import com.torletra.sdk.core.framework.SLAnalytics;
import com.torletra.sdk.core.framework.SLCallback;
import com.torletra.sdk.core.framework.SLPlatform;
import com.torletra.sdk.core.framework.SLPush;
import com.torletra.sdk.core.framework.SLService;
import com.torletra.sdk.core.framework.TorleTraSdk;
import com.torletra.sdk.core.framework.entity.SLActionResult;
import com.torletra.sdk.core.framework.entity.SLMethod;
import com.torletra.sdk.core.framework.entity.SLNotification;
import com.torletra.sdk.core.framework.entity.SLPayInfo;
import com.torletra.sdk.core.framework.entity.SLRoleInfo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SLBridge implements SLCallback {
    /**
     * Created eagerly and returned by getInstance; the private constructor prevents any other
     * instance.
     */
    public static final SLBridge instance = new SLBridge();

    /**
     * Set by setup; methods that post to the UI thread or read system services dereference it, so
     * calling them before setup throws NullPointerException.
     */
    public Activity activity;

    /**
     * Becomes true on INIT_SUCCESS, letting a later init() call from Unity replay the success
     * message.
     */
    public boolean initialized;
    /**
     * Guards onInitSuccess so the init success message is sent only once, whichever of the SDK
     * callback or init() reaches it first.
     */
    public boolean initSent;

    /**
     * Target of UnitySendMessage; both names must be non-empty or outgoing messages are queued
     * instead of sent.
     */
    public String callbackGameObject;
    public String callbackMethod;

    // Messages queued while no valid Unity callback is set
    public List<JSONObject> pendingMessages;

    private SLBridge() {
    }

    /**
     * Sends queued messages in arrival order to the current callback and then empties the queue;
     * it does not check the callback itself, so callers must confirm both names are non-empty
     * first.
     */
    private void flushUnityMessages() {
        if (pendingMessages == null || pendingMessages.isEmpty()) {
            return;
        }

        for (JSONObject msg : pendingMessages) {
            UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethod,
                msg != null ? msg.toString() : null);
        }
        pendingMessages.clear();
    }

    public static SLBridge getInstance() {
        return instance;
    }

    /**
     * Maps a plugin id from Unity to the matching SDK facade; an unknown id yields null, which the
     * plugin methods treat as unavailable or as a no-op.
     */
    private BaseFacade<?> getFacade(int pluginId) {
        switch (pluginId) {
            case SLPlatform.ID:
                return SLPlatform.getInstance();
            case SLAnalytics.ID:
                return SLAnalytics.getInstance();
            case SLPush.ID:
                return SLPush.getInstance();
            case SLService.ID:
                return SLService.getInstance();
            default:
                return null;
        }
    }

    /**
     * Copies each top-level key with getString, so values reach analytics as strings, e.g.
     * {"lv":5} maps lv to "5". If getString throws partway, the map built so far is returned with
     * later keys missing.
     */
    private Map<String, Object> jsonToMap(JSONObject param) {
        if (param == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        try {
            Iterator<String> iter = param.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                map.put(key, param.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Shared by init() and the INIT_SUCCESS callback so either order of Unity readiness and SDK
     * completion produces exactly one success message.
     */
    private void onInitSuccess() {
        if (initSent) {
            return;
        }
        sendMessage("init", 1, null, null);
        initSent = true;
    }

    /**
     * The data object is nested as a JSON string rather than an object, so Unity must parse it a
     * second time; errorCode is likewise sent as a string.
     */
    private void sendMessage(String action, int result, JSONObject data, SLError error) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("action", action);
            msg.put("result", result);
            if (data != null && data.length() > 0) {
                msg.put("data", data.toString());
            }
            if (error != null) {
                msg.put("errorCode", String.valueOf(error.code));
                msg.put("errorMessage", error.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without both callback names the message is queued rather than dropped, so results
        // arriving before Unity registers are not lost.
        boolean invalid = TextUtils.isEmpty(callbackGameObject) || TextUtils.isEmpty(callbackMethod);
        if (invalid) {
            Log.w("SLSdk_Bridge", "发送消息到Unity失败，Unity回调无效");
            if (pendingMessages == null) {
                pendingMessages = new ArrayList<>();
            }
            pendingMessages.add(msg);
            return;
        }

        // Older queued messages go out first so Unity sees events in the order they occurred.
        flushUnityMessages();

        UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethod, msg.toString());
    }

    /**
     * Returns null for empty input or unparseable JSON; callers treat null as a failure, log it
     * and stop.
     */
    private JSONObject stringToJsonObj(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Takes Object because SDK results carry untyped data; anything other than an SLUser,
     * including null, yields null, and sendMessage then omits the data field.
     */
    private JSONObject userToJsonObj(Object param) {
        if (!(param instanceof SLUser)) {
            return null;
        }

        JSONObject obj = new JSONObject();
        SLUser user = (SLUser) param;
        try {
            obj.put("userId", user.getUserId());
            obj.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * If the SDK finished initializing before Unity asked, this replays the success message;
     * otherwise nothing is sent here and the result arrives later through onResult.
     */
    public void init() {
        Log.i("SLSdk_Bridge", "init");

        if (initialized) {
            onInitSuccess();
        }
    }

    /**
     * Returns a JSON string with userId and token, or null when the platform has no current user.
     */
    public String getUser() {
        SLUser user = SLPlatform.getInstance().getUser();
        if (user == null) {
            return null;
        }
        JSONObject obj = userToJsonObj(user);
        return obj != null ? obj.toString() : null;
    }

    /**
     * The outcome is not returned; it arrives later through onResult as a "login" message.
     */
    public void login() {
        Log.i("SLSdk_Bridge", "login");
        activity.runOnUiThread(() -> SLPlatform.getInstance().login(activity));
    }

    /**
     * Analytics logout runs at once on the calling thread, before the platform logout runs on the
     * UI thread and regardless of its outcome.
     */
    public void logout() {
        Log.i("SLSdk_Bridge", "logout");
        activity.runOnUiThread(() -> SLPlatform.getInstance().logout(activity));
        SLAnalytics.getInstance().logout();
    }

    public void exit() {
        Log.i("SLSdk_Bridge", "exit");
        activity.runOnUiThread(() -> SLPlatform.getInstance().exit(activity));
    }

    public void accountSwitch() {
        Log.i("SLSdk_Bridge", "accountSwitch");
        activity.runOnUiThread(() -> SLPlatform.getInstance().accountSwitch(activity));
    }

    /**
     * Missing string fields become empty strings through optString, a missing productAmount
     * becomes NaN through optDouble, and productType defaults to CONSUME; the result returns as a
     * "pay" message.
     */
    public void pay(String param) {
        Log.i("SLSdk_Bridge", "pay:" + param);
        JSONObject obj = stringToJsonObj(param);
        if (obj == null) {
            Log.e("SLSdk_Bridge", "支付失败，" + param);
            return;
        }
        SLPayInfo payInfo = SLPayInfo.newBuilder()
            .setProductId(obj.optString("productId"))
            .setProductName(obj.optString("productName"))
            .setProductDesc(obj.optString("productDesc"))
            .setProductAmount(obj.optDouble("productAmount"))
            .setProductType(obj.optInt("productType", SLPayInfo.CONSUME))
            .setExtra(obj.optString("extra"))
            .setOrderId(obj.optString("orderId"))
            .build();

        activity.runOnUiThread(() -> SLPlatform.getInstance().pay(activity, payInfo));
    }

    public void setRoleInfo(String param) {
        Log.i("SLSdk_Bridge", "setRoleInfo:" + param);
        JSONObject obj = stringToJsonObj(param);
        if (obj == null) {
            Log.e("SLSdk_Bridge", "设置角色信息失败，" + param);
            return;
        }
        // isNew counts as true only when it equals 1; any other number, or its absence, gives
        // false.
        SLRoleInfo roleInfo = SLRoleInfo.newBuilder()
            .setRoleId(obj.optString("roleId"))
            .setRoleName(obj.optString("roleName"))
            .setZoneId(obj.optString("zoneId"))
            .setZoneName(obj.optString("zoneName"))
            .setRoleLevel(obj.optInt("roleLevel"))
            .setNew(1 == obj.optInt("isNew"))
            .build();

        SLPlatform.getInstance().setRoleInfo(roleInfo);
        // Analytics login is keyed by the role id, not the platform user id.
        SLAnalytics.getInstance().login(roleInfo.getRoleId());
    }

    public void updateRoleInfo(String param) {
        Log.i("SLSdk_Bridge", "updateRoleInfo:" + param);
        JSONObject obj = stringToJsonObj(param);
        if (obj == null) {
            Log.e("SLSdk_Bridge", "更新角色信息失败，" + param);
            return;
        }
        // Only one field is applied per call: when both roleName and roleLevel are present,
        // roleName is used and roleLevel is ignored.
        SLRoleInfo.Builder builder = SLRoleInfo.newBuilder();
        if (obj.has("roleName")) {
            builder.setRoleName(obj.optString("roleName"));
        } else if (obj.has("roleLevel")) {
            builder.setRoleLevel(obj.optInt("roleLevel"));
        } else {
            Log.e("SLSdk_Bridge", "更新角色信息失败，只能更新角色名或角色等级");
            return;
        }

        SLPlatform.getInstance().updateRoleInfo(builder.build());
    }

    /**
     * Preference order is OAID, then Android ID, then the SDK's own device id, each used only when
     * non-empty.
     */
    public String getDeviceId() {
        String oaid = TorleTraSdk.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        String androidId = getAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return TorleTraSdk.getDeviceId();
    }

    public String getAndroidId() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getOaid() {
        return TorleTraSdk.getOaid();
    }

    /**
     * androidId is filled only when the privacy permission check passes and is otherwise empty;
     * idfa is always empty here; isEmulator is "1" or "0".
     */
    public String getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("os", "android");
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("osVersionCode", Build.VERSION.SDK_INT);
            deviceInfo.put("customDeviceId", DeviceUtil.getInstance().getDeviceId());
            deviceInfo.put("androidId", DeviceUtil.getInstance().isPrivacyPermissionGranted() ? getAndroidId() : "");
            deviceInfo.put("oaid", TorleTraSdk.getOaid());
            deviceInfo.put("idfa", "");
            deviceInfo.put("isEmulator", DeviceUtil.getInstance().isEmulator() ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }

    public String getGameInfo() {
        SLGameInfo gameInfo = TorleTraSdk.getGameInfo();
        if (gameInfo == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("gameId", gameInfo.getGameId());
            obj.put("clientId", gameInfo.getClientId());
            // channelId comes from the platform facade rather than from the game info object.
            obj.put("channelId", SLPlatform.getInstance().getPlatformId());
            obj.put("subChannelId", gameInfo.getSubChannelId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Passes this bridge as the SDK callback so every SDK result flows into onResult; debugging is
     * switched off before init.
     */
    public void setup(Activity activity) {
        this.activity = activity;
        TorleTraSdk.setDebugging(false);
        TorleTraSdk.init(activity, null, this);
    }

    /**
     * Finishes the activity and then ends the process with System.exit, so nothing after this call
     * runs.
     */
    public void exitApp() {
        activity.finish();
        System.exit(0);
    }

    public boolean isPluginAvailable(int pluginId) {
        BaseFacade<?> facade = getFacade(pluginId);
        if (facade != null) {
            return facade.isAvailable();
        }
        return false;
    }

    /**
     * Looks the method up by name with no parameter types, whereas callPluginMethod uses a single
     * String parameter whenever param is non-empty.
     */
    public boolean isPluginMethodSupported(int pluginId, String methodName) {
        BaseFacade<?> facade = getFacade(pluginId);
        if (facade != null) {
            return facade.isMethodSupported(new SLMethod(methodName));
        }
        return false;
    }

    /**
     * An empty param calls the no-argument variant; otherwise the raw param is passed as the
     * single String argument. Unknown plugin ids are ignored without any message.
     */
    public void callPluginMethod(int pluginId, String methodName, String param) {
        BaseFacade<?> facade = getFacade(pluginId);
        if (facade != null) {
            if (TextUtils.isEmpty(param)) {
                facade.callMethod(new SLMethod(methodName));
            } else {
                facade.callMethod(new SLMethod(methodName, String.class), param);
            }
        }
    }

    /**
     * Event parameters arrive as a JSON string; empty or invalid JSON passes a null map to
     * analytics.
     */
    public void trackEvent(String eventName, String param) {
        Log.i("SLSdk_Bridge", "trackEvent eventName:" + eventName + "  eventValue:" + param);
        if (!SLAnalytics.getInstance().isAvailable()) {
            Log.i("SLSdk_Bridge", "统计分析模块无效");
            return;
        }
        SLAnalytics.getInstance().trackEvent(eventName, jsonToMap(stringToJsonObj(param)));
    }

    /**
     * Sends to a single reporter id, with parameters converted as in the untargeted overload.
     */
    public void trackEvent(int reporterId, String eventName, String param) {
        Log.i("SLSdk_Bridge", "trackEvent reporterId:" + reporterId + "  eventName:" + eventName + "  eventValue:" + param);
        if (!SLAnalytics.getInstance().isAvailable()) {
            Log.i("SLSdk_Bridge", "统计分析模块无效");
            return;
        }
        SLAnalytics.getInstance().trackEvent(reporterId, eventName, jsonToMap(stringToJsonObj(param)));
    }

    /**
     * Sends to each listed reporter id; the array is only logged here and passed through
     * unchanged.
     */
    public void trackEvent(int[] reporterIds, String eventName, String param) {
        Log.i("SLSdk_Bridge", "trackEvent reporterIds:" + Arrays.toString(reporterIds) + "  eventName:" + eventName + "  eventValue:" + param);
        if (!SLAnalytics.getInstance().isAvailable()) {
            Log.i("SLSdk_Bridge", "统计分析模块无效");
            return;
        }
        SLAnalytics.getInstance().trackEvent(reporterIds, eventName, jsonToMap(stringToJsonObj(param)));
    }

    /**
     * Like the other push methods, this logs and returns without calling push when the push module
     * reports itself unavailable.
     */
    public void requestLocalNotificationPermission(boolean force) {
        Log.i("SLSdk_Bridge", "requestLocalNotificationPermission:" + force);
        if (!SLPush.getInstance().isAvailable()) {
            Log.e("SLSdk_Bridge", "推送模块无效");
            return;
        }
        SLPush.getInstance().requestLocalNotificationPermission(force);
    }

    public void addNotification(String param) {
        Log.i("SLSdk_Bridge", "addNotification:" + param);
        if (!SLPush.getInstance().isAvailable()) {
            Log.e("SLSdk_Bridge", "推送模块无效");
            return;
        }
        JSONObject obj = stringToJsonObj(param);
        if (obj == null) {
            Log.e("SLSdk_Bridge", "设置推送失败，" + param);
            return;
        }
        // delaySeconds is a count of seconds and defaults to 0 when missing; the id given here is
        // the one cancelNotification expects.
        SLNotification notification = SLNotification.newBuilder()
            .setId(obj.optString("id"))
            .setTitle(obj.optString("title"))
            .setContent(obj.optString("content"))
            .setFutureInMillisAfterSeconds(obj.optInt("delaySeconds"))
            .build();

        SLPush.getInstance().addLocalNotification(notification);
    }

    public void cancelNotification(String param) {
        Log.i("SLSdk_Bridge", "cancelNotification:" + param);
        if (!SLPush.getInstance().isAvailable()) {
            Log.e("SLSdk_Bridge", "推送模块无效");
            return;
        }
        // param is the raw notification id string, not JSON.
        SLPush.getInstance().cancelLocalNotification(param);
    }

    public void cancelAllLocalNotifications() {
        Log.i("SLSdk_Bridge", "cancelAllLocalNotifications");
        if (!SLPush.getInstance().isAvailable()) {
            Log.e("SLSdk_Bridge", "推送模块无效");
            return;
        }
        SLPush.getInstance().cancelAllLocalNotifications();
    }

    /**
     * Reads only the first clip item and trims surrounding whitespace; an empty clipboard or a
     * non-text item yields "".
     */
    public String getClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = clipboard.getPrimaryClip();
        if (data != null && data.getItemCount() > 0) {
            // Non-text clips (e.g. URIs or intents) have no text
            CharSequence text = data.getItemAt(0).getText();
            if (text != null) {
                return text.toString().trim();
            }
        }
        return "";
    }

    public void setClipboard(String param) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set on the calling thread; only the toast is posted to the UI thread, which
        // Toast requires.
        clipboard.setPrimaryClip(ClipData.newPlainText("OcrText", param));
        activity.runOnUiThread(() -> Toast.makeText(activity, ResUtil.getString("sl_copy_success"), Toast.LENGTH_SHORT).show());
    }

    /**
     * Free bytes on the data partition as block size times available blocks, e.g. 4096 × 1,000,000
     * = 4,096,000,000.
     */
    public long getAvailableSpace() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
    }

    /**
     * The names are stored even when empty, so an empty value stops delivery and later messages
     * queue; with both non-empty, queued messages are flushed immediately.
     */
    public void setCallback(String gameObjName, String callbackMethodName) {
        Log.i("SLSdk_Bridge", "setCallback");
        callbackGameObject = gameObjName;
        callbackMethod = callbackMethodName;

        boolean invalid = TextUtils.isEmpty(callbackGameObject) || TextUtils.isEmpty(callbackMethod);
        if (invalid) {
            Log.i("SLSdk_Bridge", "设置Unity回调无效，gameObjName:" + gameObjName + "  callbackMethodName:" + callbackMethodName);
            return;
        }

        flushUnityMessages();
    }

    /**
     * Built and shown on the UI thread because dialogs must be created there.
     */
    public void showAlert(final String title, final String message) {
        activity.runOnUiThread(() -> SLAlertDialog.newBuilder(activity)
            .setTitle(title)
            .setMessage(message)
            .build()
            .show());
    }

    /**
     * Translates SDK action ids into Unity messages. Failure cases cast the data to SLError; a
     * null error leaves out the error fields. Unlisted action ids are ignored.
     */
    @Override
    public void onResult(final SLActionResult result) {
        switch (result.getActionId()) {
            case SLPlatform.Action.INIT_SUCCESS:
                // Set before onInitSuccess so a later init() from Unity knows the success already
                // happened.
                initialized = true;
                onInitSuccess();
                Log.i("SLSdk_Bridge", "初始化成功");
                break;
            case SLPlatform.Action.INIT_FAILURE: {
                SLError error = (SLError) result.getData();
                sendMessage("init", 0, null, error);
                Log.e("SLSdk_Bridge", "初始化失败，" + (error != null ? error.toString() : null));
                break;
            }
            case SLPlatform.Action.LOGIN_SUCCESS: {
                JSONObject user = userToJsonObj(result.getData());
                sendMessage("login", 1, user, null);
                Log.i("SLSdk_Bridge", "登录成功，" + (user != null ? user.optString("userId") : null));
                break;
            }
            case SLPlatform.Action.LOGIN_FAILURE: {
                SLError error = (SLError) result.getData();
                sendMessage("login", 0, null, error);
                Log.e("SLSdk_Bridge", "登录失败，" + (error != null ? error.toString() : null));
                break;
            }
            case SLPlatform.Action.LOGOUT_SUCCESS:
                sendMessage("logout", 1, null, null);
                Log.i("SLSdk_Bridge", "登出成功");
                break;
            case SLPlatform.Action.LOGOUT_FAILURE: {
                SLError error = (SLError) result.getData();
                sendMessage("logout", 0, null, error);
                Log.e("SLSdk_Bridge", "登出失败，" + (error != null ? error.toString() : null));
                break;
            }
            case SLPlatform.Action.ACCOUNT_SWITCH_SUCCESS: {
                JSONObject user = userToJsonObj(result.getData());
                sendMessage("account_switch", 1, user, null);
                Log.i("SLSdk_Bridge", "账号切换成功，" + (user != null ? user.toString() : null));
                break;
            }
            case SLPlatform.Action.ACCOUNT_SWITCH_FAILURE: {
                SLError error = (SLError) result.getData();
                sendMessage("account_switch", 0, null, error);
                Log.e("SLSdk_Bridge", "账号切换失败，" + (error != null ? error.toString() : null));
                break;
            }
            case SLPlatform.Action.PAY_SUCCESS:
                sendMessage("pay", 1, null, null);
                Log.i("SLSdk_Bridge", "支付成功");
                break;
            case SLPlatform.Action.PAY_FAILURE: {
                SLError error = (SLError) result.getData();
                sendMessage("pay", 0, null, error);
                Log.e("SLSdk_Bridge", "支付失败，" + (error != null ? error.toString() : null));
                break;
            }
            case SLPlatform.Action.EXIT_SUCCESS:
                sendMessage("exit", 1, null, null);
                Log.i("SLSdk_Bridge", "退出成功");
                break;
            // Result 0 with no error marks the game handling exit itself, distinct from
            // EXIT_SUCCESS, which uses result 1.
            case SLPlatform.Action.EXIT_FROM_APP:
                sendMessage("exit", 0, null, null);
                Log.i("SLSdk_Bridge", "游戏自有退出");
                break;
            default:
                break;
        }
    }
}

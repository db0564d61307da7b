// Stand-in for the TapTap login SDK (com.taptap.sdk): no TapTap app or account server. A login
// completes on the main looper with a profile derived from the client id, the app's package name and
// this device's ANDROID_ID, so it is stable per app and device but not a fixed value.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TapLoginHelper {

    /** Test hook: when true, the next login that reaches the user ends in onLoginCancel() (and clears it). */
    public static volatile boolean cancelNext;

    private static volatile Context context;
    private static volatile String clientId;
    private static volatile TapLoginResultCallback callback;
    private static volatile Profile currentProfile;
    private static int loginCount;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    public static void init(Context context, String clientId) {
        TapLoginHelper.context = context == null || context.getApplicationContext() == null
                ? context : context.getApplicationContext();
        TapLoginHelper.clientId = clientId;
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        TapLoginHelper.callback = callback;
    }

    /** Null until a login has succeeded. */
    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Completes on the main looper, reporting to the callback registered at that time: onLoginError
     * without init/client id or activity, onLoginCancel when cancelNext is set, else onLoginSuccess.
     */
    public static void startTapLogin(final Activity activity, final String... permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TapLoginResultCallback cb = callback;
            String id = clientId;
            if (id == null || id.trim().isEmpty()) {
                report(cb, null, new AccountGlobalError("TapTap login is not initialised",
                        "TapLoginHelper.init was not called with a client id"));
                return;
            }
            if (activity == null) {
                report(cb, null, new AccountGlobalError("TapTap login needs an activity",
                        "startTapLogin was called without an activity"));
                return;
            }
            if (cancelNext) {
                cancelNext = false;
                System.out.println("[TapTap] login cancelled");
                if (cb != null) {
                    cb.onLoginCancel();
                }
                return;
            }
            String pkg = activity.getPackageName();
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "";
            }
            String openHash = md5Hex(id + "|" + pkg + "|" + androidId);
            // A union id names the person across one developer's apps: here the device alone.
            String unionHash = md5Hex("union|" + androidId);
            String shortPart = openHash.substring(0, 8);
            Profile profile = new Profile(
                    "tap-" + openHash,
                    "tapu-" + unionHash,
                    "TapTap " + shortPart,
                    "https://avatar.example.com/taptap/" + shortPart + ".png",
                    "tap_" + shortPart + "@example.com");
            currentProfile = profile;
            int n;
            synchronized (TapLoginHelper.class) {
                n = ++loginCount;
            }
            String scope = permissions == null ? "" : TextUtils.join(",", permissions);
            // In this stub, the kid is the first eight hex digits of the open-id hash and the
            // token is a local hash that changes with each login count; the real SDK gets both
            // from the TapTap server.
            AccessToken token = new AccessToken(shortPart, "tapat-" + md5Hex(profile.getOpenid() + "|" + n), scope);
            System.out.println("[TapTap] login " + profile);
            report(cb, token, null);
        });
    }

    private static void report(TapLoginResultCallback cb, AccessToken token, AccountGlobalError error) {
        if (error != null) {
            System.out.println("[TapTap] login failed: " + error);
        }
        if (cb == null) {
            return;
        }
        if (error != null) {
            cb.onLoginError(error);
        } else {
            cb.onLoginSuccess(token);
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

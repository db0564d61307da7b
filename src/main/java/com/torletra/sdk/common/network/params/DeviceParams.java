/*
 * Supplies device-level request parameters. Brand, model, SDK level, time zone, device id and
 * platform are written once into a cached map on the first call. android_id and is_emulator are
 * added only while DeviceUtil reports privacy consent. oaid, net_type and a Unix timestamp in
 * seconds are refreshed on every call. Because the one map is reused and entries are never
 * removed, android_id, is_emulator and net_type keep their last values if consent is later
 * withdrawn or the network type comes back empty.
 */
package com.torletra.sdk.common.network.params;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torletra.sdk.common.network.HttpConst;
import com.torletra.sdk.common.network.request.RequestParams;
import com.torletra.sdk.common.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public final class DeviceParams implements RequestParams {

    private final Context context;
    private Map<String, String> map;
    /**
     * Cached ANDROID_ID value. It is read again from Settings.Secure for as long as it is null or
     * empty.
     */
    private String androidId;

    public DeviceParams(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Map<String, String> params() {
        if (map == null) {
            map = new HashMap<>();
            map.put("brand", android.os.Build.BRAND);
            map.put("model", android.os.Build.MODEL);
            map.put("os_vc", String.valueOf(Build.VERSION.SDK_INT));
            map.put("time_zone", TimeZone.getDefault().getID());
            map.put("device", DeviceUtil.getInstance().getDeviceId());
            map.put("platform", "2"); //平台
        }
        if (DeviceUtil.getInstance().isPrivacyPermissionGranted()) {
            map.put("android_id", getAndroidId());
        }
        map.put("oaid", DeviceUtil.getInstance().getOaid());

        String netType = getNetworkType();
        // A null or empty type, as returned for a connected network that is neither Wi-Fi nor
        // mobile, leaves any earlier net_type in place.
        if (!TextUtils.isEmpty(netType)) {
            map.put("net_type", netType);
        }

        // Whole seconds since the epoch. For example, 1234567890123 ms becomes 1234567890.
        long time = System.currentTimeMillis() / 1000;
        map.put("time", String.valueOf(time));

        if (DeviceUtil.getInstance().isPrivacyPermissionGranted()) {
            map.put("is_emulator", String.valueOf(DeviceUtil.getInstance().isEmulator() ? HttpConst.TRUE : HttpConst.FALSE));
        }
        return map;
    }

    private String getAndroidId() {
        if (TextUtils.isEmpty(androidId))
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * Maps the active network to a label. It returns "none" when there is no ConnectivityManager
     * or no available and connected network, and "wifi" for Wi-Fi. A mobile network gets a
     * generation label from "2g" to "5g". Any other connected type falls through to null.
     */
    private String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return "none";
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            if (ConnectivityManager.TYPE_WIFI == activeNetwork.getType()) {
                return "wifi";
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = activeNetwork.getSubtype();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5g";
                    // An unlisted mobile subtype is classed by its subtype name. TD-SCDMA, WCDMA
                    // and CDMA2000 count as "3g", and any other name is returned as it is, which
                    // may be null or empty.
                    default:// 其他子类型按名称判断
                        String typeName = activeNetwork.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(typeName)
                                || "WCDMA".equalsIgnoreCase(typeName)
                                || "CDMA2000".equalsIgnoreCase(typeName)) {
                            return "3g";
                        }
                        return typeName;
                }
            }
        } else {
            return "none";
        }
        return null;
    }

}

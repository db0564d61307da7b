/*
 * Supplies app-level request parameters read from the Android package. Package name, version name
 * and code, and app label are read once on the first params call and cached in the map. The lang
 * entry is rewritten on every call, so it follows the current LanguageManager setting. The same
 * map instance is returned each time, so callers share it.
 */
package com.torletra.sdk.common.network.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torletra.sdk.common.language.LanguageManager;
import com.torletra.sdk.common.network.request.RequestParams;

import java.util.HashMap;
import java.util.Map;

public final class AppParams implements RequestParams {

    private final Context context;
    private Map<String, String> map;

    public AppParams(Context context) {
        // Only the application context is stored, so a passed Activity is not kept alive by this
        // object.
        this.context = context.getApplicationContext();
    }

    @Override
    public Map<String, String> params() {
        if (map == null) {
            map = new HashMap<>();
            map.put("package_name", context.getPackageName());
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    map.put("app_vn", packageInfo.versionName);
                    map.put("app_vc", String.valueOf(packageInfo.versionCode));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            CharSequence label =
                    context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            if (label != null) {
                map.put("app_name", String.valueOf(label));
            }
        }
        map.put("lang", LanguageManager.getInstance().getLanguage());
        return map;
    }
}

/*
 * Sets up the application on start, but only in the main process: it registers the app context,
 * the language manager and the activity tracker, then prepares the OAID native library. OAID
 * preparation stops and reports an error to the helper when the supplier config asset is missing
 * or the CPU ABI is x86. Otherwise it loads the library and sets the helper's prepared flag.
 */
package com.torletra.sdk.platform.framework;

import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.language.LanguageManager;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.util.ProcessUtil;
import com.torletra.sdk.platform.common.ActivityTracker;
import com.torletra.sdk.platform.common.OaidHelper;
import com.torletra.sdk.platform.common.PlatformHolder;

import java.lang.reflect.Method;

/**
 * 初始化框架信息
 */
public class SLPApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the app skip all of this set-up, so the shared singletons are
        // configured only in the main process.
        if (ProcessUtil.isMainProcess(this, android.os.Process.myPid())) {
            AppContext.getInstance().setApplication(this);
            LanguageManager.getInstance().init(this);
            registerActivityLifecycleCallbacks(ActivityTracker.instance);
            // OAID
            OaidHelper oaidHelper = PlatformHolder.instance.oaidHelper;
            String supplierConfig = oaidHelper.readAssetFile(this, "supplierconfig.json");
            if (TextUtils.isEmpty(supplierConfig)) {
                oaidHelper.onInitError("未配置文件:supplierconfig.json");
                return;
            }
            // Reads ro.product.cpu.abi through reflection. For example, "x86_64" turns support
            // off, while "arm64-v8a" or a null value keeps it on.
            boolean support = false;
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Method get = cls.getMethod("get", String.class, String.class);
                String value = (String) get.invoke(cls, "ro.product.cpu.abi", "");
                Logger.i("OAID ABI:" + value);
                support = value == null || !value.toLowerCase().startsWith("x86");
            } catch (Exception ex) {
                ex.printStackTrace();
                // If the property cannot be read, support is assumed and the library load is still
                // attempted.
                support = true;
            }
            if (!support) { // x86
                oaidHelper.onInitError("暂不支持x86架构");
                return;
            }
            try {
                System.loadLibrary("msaoaidsec");
                // Set only after the library loads. A link failure leaves prepared unchanged and
                // is only logged.
                oaidHelper.prepared = true;
                Logger.i("OAID 准备成功");
            } catch (UnsatisfiedLinkError ex) {
                ex.printStackTrace();
                Logger.e("OAID 加载异常，" + ex.getMessage());
            }
        }
    }
}

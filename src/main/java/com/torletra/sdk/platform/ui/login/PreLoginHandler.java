/*
 * Records the outcome of the number prefetch on LoginManager, always setting prefetchSuccess and
 * oneKeyButtonEnabled together to false on failure and true on success. startOneKeyLogin reads
 * prefetchSuccess to decide whether to show loading, and TokenResultHandler reads it to decide
 * whether to show an error toast.
 */
package com.torletra.sdk.platform.ui.login;

import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.torletra.sdk.common.log.Logger;

/**
 * 预取号
 */
public class PreLoginHandler implements PreLoginResultListener {

    public final LoginManager manager;

    public PreLoginHandler(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTokenFailed(String vendor, String failedMsg) {
        manager.prefetchSuccess = false;
        manager.oneKeyButtonEnabled = false;
        Logger.e("预取号失败，" + vendor + "，" + failedMsg);
    }

    @Override
    public void onTokenSuccess(String vendor) {
        // 预取号成功
        manager.prefetchSuccess = true;
        manager.oneKeyButtonEnabled = true;
        Logger.i("预取号成功，" + vendor);
    }
}

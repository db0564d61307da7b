package com.torletra.sdk.platform.auth;

import android.app.Activity;

/**
 * 第三方登录
 */
public interface ThirdPartyAuth {

    /**
     * 授权类型
     */
    int getType();
    /**
     * 第三方授权登录
     */
    void login(Activity activity, AuthCallback authCallback);
}

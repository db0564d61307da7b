/*
 * Receives the one-key token result from the auth helper registered in
 * LoginManager.startOneKeyLogin. A failure dismisses loading, shows the parsed message only when
 * the prefetch had succeeded, and returns to the login menu while fallbackEnabled is set. A
 * success submits the token as access_token through userLogin type 4 with GatewayLoginCallback,
 * then detaches this listener.
 */
package com.torletra.sdk.platform.ui.login;

import android.text.TextUtils;

import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.platform.chain.ChainHelper;

import java.util.HashMap;

/**
 * 一键授权回调
 */
public class TokenResultHandler implements TokenResultListener {

    public final LoginManager manager;

    public TokenResultHandler(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTokenFailed(String failedMsg) {
        Logger.e("获取Token失败，" + failedMsg);

        Hud.dismissLoading();
        // 解析错误
        TokenRet tokenRet = TokenRet.fromJson(failedMsg);

        // The toast appears only when the prefetch succeeded, the message parsed and its text is
        // non-empty. Otherwise the failure is only logged.
        if (manager.prefetchSuccess
                && tokenRet != null
                && !TextUtils.isEmpty(tokenRet.getMsg())) {
            // 提示错误信息
            Hud.showToast(manager.getCurrentActivity(), tokenRet.getMsg());
        }
        if (manager.fallbackEnabled) {
            manager.showLoginMenu();
        }
    }

    @Override
    public void onTokenSuccess(String successMsg) {
        Hud.dismissLoading();

        Logger.i("获取Token成功，" + successMsg);

        TokenRet tokenRet = TokenRet.fromJson(successMsg);
        // Any result that fails to parse or carries a code other than "600000" returns here
        // without a login; loading is already dismissed.
        if (tokenRet == null || !"600000".equals(tokenRet.getCode())) {
            return;
        }
        // 提交到服务器
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", tokenRet.getToken());
        ChainHelper.userLogin(4, params, new GatewayLoginCallback(manager));
        // Detached after the request is sent, so later results from the helper are not handled by
        // this listener.
        manager.authHelper.setAuthListener(null);
    }
}

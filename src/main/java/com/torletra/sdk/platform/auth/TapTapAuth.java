/*
 * Wires TapTap login into the SDK's third-party login flow. The constructor initializes
 * TapLoginHelper with a client id. login registers a result callback and then starts login with
 * the public_profile scope. On success the current TapTap profile becomes five params, which are
 * sent to thirdUserLogin with the dialog's HTTP callback. Cancel and error only log and show a
 * toast on the dialog's context. Every branch that uses callback expects it to be a
 * LoginDialogListener.
 */
package com.torletra.sdk.platform.auth;

import android.app.Activity;
import android.content.Context;

import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.ui.login.LoginDialogListener;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import java.util.HashMap;

/**
 * TapTap快速登录
 */
public final class TapTapAuth implements ThirdPartyAuth {

    public TapTapAuth(Context context,String clientId) {
        TapLoginHelper.init(context, clientId);
    }
    /**
     * Each call registers a new result callback that captures this call's callback argument.
     */
    @Override
    public void login(Activity activity, AuthCallback callback) {
        //登录结果回调
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {

            @Override
            public void onLoginSuccess(AccessToken accessToken) {
                Logger.i("TapTap authorization succeed");
                Profile profile = TapLoginHelper.getCurrentProfile();
                if (callback != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("openid", profile.getOpenid());
                    params.put("unionid", profile.getUnionid());
                    params.put("nick_name", profile.getName());
                    params.put("avatar", profile.getAvatar());
                    params.put("email", profile.getEmail());
                    // The cast requires callback to be a LoginDialogListener; its dialog supplies
                    // the loading context and its httpCallback receives the server reply.
                    LoginDialogListener listener = (LoginDialogListener) callback;
                    Hud.showLoading(listener.dialog.getContext());
                    // The first argument, 2, is the same value getType returns.
                    HttpClient.getInstance().thirdUserLogin(2, params, listener.httpCallback);

                }
            }

            @Override
            public void onLoginCancel() {
                Logger.e("TapTap authorization cancelled");
                if (callback != null) {
                    SLError error = new SLError(ResUtil.getString("slp_login_cancel"));
                    Hud.showToast(((LoginDialogListener) callback).dialog.getContext(), error.message);
                }
            }

            @Override
            public void onLoginError(AccountGlobalError accountGlobalError) {
                Logger.e("TapTap authorization failed. cause: " + accountGlobalError.getMessage());
                if (callback != null) {
                    SLError error = new SLError(accountGlobalError.getError());
                    Hud.showToast(((LoginDialogListener) callback).dialog.getContext(), error.message);
                }
            }

        });

        // Called after the callback above is registered, so this attempt's outcome reaches it.
        TapLoginHelper.startTapLogin(activity, "public_profile");
    }


    @Override
    public int getType() {
        return 2;
    }
}

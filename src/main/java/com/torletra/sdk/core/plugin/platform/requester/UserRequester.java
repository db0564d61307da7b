/*
 * Verifies a third-party login with the server and delivers the resulting SLUser. login stores the
 * activity weakly along with the mode flag and the callback, then sends the request with this
 * object as its HttpCallback. On success the user is stored in AppContext and passed through an
 * ActivationChain, and the callback completes only when that chain reaches its final link. On
 * rejection the entity is kept in a field and a dialog runs on the UI thread. For a token timeout
 * it restarts login or account switching through Platform; otherwise a notice dialog reports the
 * error.
 */
package com.torletra.sdk.core.plugin.platform.requester;

import android.app.Activity;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.chain.ActivationChain;
import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.common.entity.Status;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.core.plugin.platform.Platform;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class UserRequester extends HttpCallback {
    /**
     * Response code that sends a rejection to tokenTimeout instead of rejected.
     */
    private static final int TOKEN_TIMEOUT = 1001;

    private WeakReference<Activity> activityWeakReference;
    /**
     * Weak so this requester does not keep the platform alive.
     */
    private final WeakReference<Platform> platformWeakReference;
    /**
     * Chooses which Platform flow tokenTimeout restarts: login when true, account switch when
     * false.
     */
    private boolean isLogin;
    /**
     * Set once the token-timeout dialog has restarted a flow. Nothing in this class clears it, so
     * later token timeouts from this instance skip the dialog and report the error.
     */
    private boolean loginRetried;
    private Callback<SLUser> callback;
    /**
     * The last rejected reply, kept so the dialog methods that run later on the UI thread can read
     * its message and error.
     */
    private HttpEntity httpEntity;

    public UserRequester(Platform platform) {
        platformWeakReference = new WeakReference<>(platform);
    }

    /**
     * 登录验证
     * @param activity
     * @param userType 第三方用户类型
     * @param data 第三方认证数据
     */
    public void login(Activity activity, final int userType, Map<String, String> data, boolean isLogin, Callback<SLUser> callback) {
        if (activityWeakReference != null) {
            // A new login replaces any earlier activity reference, so replies and dialogs use the
            // activity of the latest call.
            activityWeakReference.clear();
            activityWeakReference = null;
        }
        activityWeakReference = new WeakReference<>(activity);
        this.isLogin = isLogin;
        this.callback = callback;
        Hud.showLoading(activity);
        HttpClient.getInstance().thirdUserLogin(userType, data, this);
    }

    @Override
    public void onError(Request request, Throwable error) {
        Hud.dismissLoading();
        callback.onError(new SLError(ResUtil.getString("sl_network_error")));
    }

    @Override
    public void onResponse(Request request, final HttpEntity httpEntity) {
        Hud.dismissLoading();
        if (httpEntity.isOk()) {
            SLUser user = httpEntity.getDataEntity(SLUser.class);
            // A successful reply with no parsable user still fails, with a fixed message instead
            // of the entity's error.
            if (user == null) {
                callback.onError(new SLError("解析用户信息失败"));
                return;
            }

            AppContext.getInstance().setUser(user);

            // 运行登录后序列链
            ActivationChain chain = new ActivationChain(getActivity());
            chain.setNext(new Chain<Status>() {
                @Override
                public void run(Status status) {
                    // The caller hears of success only here, after the activation chain hands
                    // over.
                    callback.onCompleted(user);
                }
            });
            chain.run(user);
        } else {
            this.httpEntity = httpEntity;
            // With the activity collected no dialog can show, so the rejection goes to the caller.
            Activity activity = getActivity();
            if (activity == null) {
                callback.onError(httpEntity.getError());
                return;
            }
            activity.runOnUiThread(() -> {
                if (TOKEN_TIMEOUT == httpEntity.getCode()) {
                    tokenTimeout();
                } else {
                    rejected();
                }
            });
        }
    }

    private Activity getActivity() {
        return activityWeakReference.get();
    }

    private Platform getPlatform() {
        return platformWeakReference.get();
    }

    /**
     * 被拒绝，账号因为各种原因不能用
     */
    private void rejected() {
        SLAlertDialog.newBuilder(getActivity())
                .setTitle(ResUtil.getString("sl_notice"))
                .setMessage(httpEntity.getMessage())
                .setConfirmButton(null, new SLAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(SLAlertDialog dialog, int which) {
                        callback.onError(httpEntity.getError());
                    }
                })
                .build()
                .show();
    }

    /**
     * token失效，请重新登录/切换账号
     */
    private void tokenTimeout() {
        if (loginRetried) {
            callback.onError(httpEntity.getError());
            return;
        }
        SLAlertDialog.newBuilder(getActivity())
                .setTitle(ResUtil.getString("sl_notice"))
                .setMessage(httpEntity.getMessage())
                .setConfirmButton(null, new SLAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(SLAlertDialog dialog, int which) {
                        // isLogin is read at click time, so it reflects the latest login call on
                        // this instance.
                        if (UserRequester.this.isLogin)
                            getPlatform().login(UserRequester.this.getActivity());
                        else
                            getPlatform().accountSwitch(UserRequester.this.getActivity());
                        loginRetried = true;
                    }
                })
                .build()
                .show();
    }
}

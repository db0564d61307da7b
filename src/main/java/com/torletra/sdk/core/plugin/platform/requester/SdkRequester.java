/*
 * Runs SDK initialization and acts as its own HttpCallback. init records the activity weakly along
 * with the caller's callback, then sends the request under a loading HUD. A transport failure or
 * rejected reply shows a retry dialog whose confirm button resends the same request. The caller's
 * callback is therefore only ever given onCompleted with the parsed InitConfig, never onError.
 */
package com.torletra.sdk.core.plugin.platform.requester;

import android.app.Activity;

import com.torletra.sdk.common.entity.InitConfig;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.ResUtil;

import java.lang.ref.WeakReference;

public final class SdkRequester extends HttpCallback {
    /**
     * Weak so a pending request does not keep the activity alive; every use goes through
     * getActivity, which may return null.
     */
    private WeakReference<Activity> activityWeakReference;
    private Callback<InitConfig> callback;

    public void init(Activity activity, Callback<InitConfig> callback) {
        activityWeakReference = new WeakReference<>(activity);
        this.callback = callback;
        sendInitRequest();
    }

    private Activity getActivity() {
        return activityWeakReference.get();
    }

    private void sendInitRequest() {
        Hud.showLoading(getActivity());
        // Passes this object as the callback, so replies land in onError and onResponse below.
        HttpClient.getInstance().sdkInit(this);
    }

    private void showRetryDialog(String message) {
        SLAlertDialog.newBuilder(getActivity())
                .setMessage(ResUtil.getString("sl_init_fail") + "\n" + message)
                .setConfirmButton(ResUtil.getString("sl_retry"), new SLAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(SLAlertDialog dialog, int which) {
                        // Each confirm shows the HUD again and resends, with no limit on attempts.
                        sendInitRequest();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onError(Request request, Throwable error) {
        Hud.dismissLoading();
        // The response may arrive off the main thread, so the dialog is posted to the UI thread.
        // Once the activity is collected there is nothing to show the dialog on.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> showRetryDialog(ResUtil.getString("sl_network_error")));
        }
    }

    @Override
    public void onResponse(Request request, HttpEntity httpEntity) {
        Hud.dismissLoading();
        if (httpEntity.isOk()) {
            callback.onCompleted(httpEntity.getDataEntity(InitConfig.class));
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> showRetryDialog(httpEntity.getMessage()));
            }
        }
    }
}

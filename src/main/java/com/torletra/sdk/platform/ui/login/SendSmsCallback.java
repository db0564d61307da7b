/*
 * HTTP callback for the SMS code request that shares state with its SmsLoginDialog. On success it
 * shows the code toast and starts the dialog's countdown on the dialog's handler, setting
 * requesting while the countdown runs. Errors and rejections only hide the loading indicator and
 * show a toast, so requesting is not changed.
 */
package com.torletra.sdk.platform.ui.login;

import android.os.CountDownTimer;

import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;

/**
 * Reply to the SMS login code request: after a successful send the code button counts down and
 * sending is blocked until it ends.
 */
public class SendSmsCallback extends HttpCallback {

    public final SmsLoginDialog dialog;

    public SendSmsCallback(SmsLoginDialog dialog) {
        this.dialog = dialog;
    }

    private void startCountdown() {
        // Created once per dialog and reused, so a later successful send restarts the same timer
        // from the full interval.
        if (dialog.countDownTimer == null) {
            // Example: a resource value of 60 gives a 60000 ms countdown that ticks each second.
            long interval = ResUtil.getInteger("slp_sms_send_interval") * 1000L;
            dialog.countDownTimer = new CountDownTimer(interval, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division rounds down, so 59999 ms left shows 59.
                    dialog.etSmsCode.getButton().setText(String.format("%d %s",
                            millisUntilFinished / 1000, ResUtil.getString("slp_second")));
                }

                @Override
                public void onFinish() {
                    // requesting is cleared only here, when the countdown ends.
                    dialog.requesting = false;
                    dialog.etSmsCode.getButton().setText(R.string.slp_resend);
                }
            };
        }
        dialog.countDownTimer.start();
        dialog.requesting = true;
    }

    @Override
    public void onError(Request request, Throwable throwable) {
        Hud.dismissLoading();
        Hud.showToast(dialog.getContext(), ResUtil.getString("sl_network_error"));
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();
        if (!entity.isOk()) {
            Hud.showToast(dialog.getContext(), entity.getMessage());
            return;
        }
        ChainHelper.showCodeToast(dialog.getContext(), entity.getDataJSONObject());
        if (dialog.handler != null) {
            // Posted so the timer and button are touched on the handler's thread; with no handler
            // the countdown never starts and requesting keeps its value.
            dialog.handler.post(this::startCountdown);
        }
    }
}

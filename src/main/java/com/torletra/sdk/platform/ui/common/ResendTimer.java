/*
 * Countdown that drives the label of SmsCodeDialog's send-code button. Each tick shows the seconds
 * left, and onFinish restores the resend text and clears the dialog's sending flag so that another
 * code can be requested.
 */
package com.torletra.sdk.platform.ui.common;

import android.os.CountDownTimer;

import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;

/**
 * 重新发送的倒计时
 */
public class ResendTimer extends CountDownTimer {

    public final SmsCodeDialog dialog;

    public ResendTimer(SmsCodeDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        dialog.sending = false;
        dialog.codeInput.getButton().setText(R.string.slp_resend);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates; for example, 59,400 ms left shows 59 followed by the seconds
        // label.
        String sendText = String.format("%d %s",
                millisUntilFinished / 1000,
                ResUtil.getString("slp_second"));
        dialog.codeInput.getButton().setText(sendText);
    }
}

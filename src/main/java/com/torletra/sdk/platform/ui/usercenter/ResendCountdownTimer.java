/*
 * Counts down the wait before another SMS code may be requested. It writes the remaining seconds
 * onto the code input's button and, when time runs out, clears the owner's sending flag and shows
 * the resend label.
 */
package com.torletra.sdk.platform.ui.usercenter;

import android.os.CountDownTimer;

import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;

public class ResendCountdownTimer extends CountDownTimer {

    public final AccountDeleteDialog owner;

    public ResendCountdownTimer(AccountDeleteDialog owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.sending = false;
        owner.smsCodeInput.getButton().setText(R.string.slp_resend);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the seconds, so 59999 ms left shows 59.
        owner.smsCodeInput.getButton().setText(String.format("%d %s",
                millisUntilFinished / 1000,
                ResUtil.getString("slp_second")));
    }
}

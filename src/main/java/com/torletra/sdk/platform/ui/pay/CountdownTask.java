package com.torletra.sdk.platform.ui.pay;

import android.os.Handler;

import com.torletra.sdk.platform.R;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {

    public final QrPayDialog payDialog;

    public CountdownTask(QrPayDialog payDialog) {
        this.payDialog = payDialog;
    }

    /**
     * Runs on the Timer thread, so the tick is posted to the dialog's handler before it touches
     * any views. dismiss nulls the handler, so a tick that races it is dropped.
     */
    @Override
    public void run() {
        Handler handler = payDialog.handler;
        if (handler != null) {
            handler.post(this::tick);
        }
    }

    /**
     * At zero it closes the success dialog and this dialog, then reports success. Otherwise it
     * shows the remaining seconds on the button.
     */
    private void tick() {
        if (payDialog.countdownSeconds <= 0) {
            payDialog.successDialog.dismiss();
            payDialog.dismiss();
            if (null != payDialog.resultCallback) {
                payDialog.resultCallback.onResult(true);
            }
            return;
        }
        String title = payDialog.getContext().getString(R.string.slp_back_to_game) + "(" + payDialog.countdownSeconds + ")";
        payDialog.successDialog.setConfirmButtonTitle(title);
        payDialog.countdownSeconds--;
    }

}

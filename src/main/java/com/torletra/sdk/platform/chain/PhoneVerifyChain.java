/*
 * Chain step that asks for an SMS code for bindInfo.phoneNumber. run posts dialog creation to the
 * handler. The SmsCodeDialog is built with false as its last argument, gets the title and is
 * registered with the DialogManager. The entered code is written to bindInfo.code, and the same
 * object then moves to the next step.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.common.SmsCodeDialog;

public final class PhoneVerifyChain extends PhoneStepChain {

    public final Handler handler;
    public final Context context;
    public final String title;
    public final DialogManager dialogManager;

    public PhoneVerifyChain(Handler handler, Context context, String title, DialogManager dialogManager) {
        this.handler = handler;
        this.context = context;
        this.title = title;
        this.dialogManager = dialogManager;
    }

    @Override
    public void run(PhoneBindInfo phoneBindInfo) {
        handler.post(() -> showVerifyDialog(context, phoneBindInfo, title, dialogManager));
    }

    /**
     * 显示验证短信弹窗
     *
     * @param context     上下文
     * @param bindInfo    绑定信息
     * @param title       标题
     * @param dialogManager 弹窗管理
     */
    private void showVerifyDialog(Context context, PhoneBindInfo bindInfo, String title, DialogManager dialogManager) {

        SmsCodeDialog dialog = new SmsCodeDialog(context, bindInfo.scene, bindInfo.phoneNumber, false);
        // Stored on the dialog and also pushed into titleView, which is updated only when it is
        // not null.
        dialog.title = title;
        TextView titleView = dialog.titleView;
        if (titleView != null) {
            titleView.setText(title);
        }
        // Unlike SmsCodeVerifyChain, this dialog hides the back button and sets no closeCallback.
        dialog.setBackHidden(true);
        dialog.resultCallback = code -> applyCode(bindInfo, code);
        dialog.show();

        // Registered after show, so the manager's dismissAll, as called by PhoneUpdateCallback,
        // also closes this dialog.
        dialogManager.register(dialog);
    }

    private void applyCode(PhoneBindInfo bindInfo, String code) {
        bindInfo.code = code;
        onNext(bindInfo);
    }

}

package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.common.SmsCodeDialog;

/**
 * Verification step for bindInfo.phoneNumber; stores the entered code and continues.
 */
public final class PhoneVerifyChain extends PhoneStepChain {

    public final Handler handler;
    public final Context context;
    public final String phone;
    public final DialogManager dialogCallback;

    public PhoneVerifyChain(Handler handler, Context context, String phone, DialogManager dialogCallback) {
        this.handler = handler;
        this.context = context;
        this.phone = phone;
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void run(PhoneBindInfo phoneBindInfo) {
        // Posted so the dialog is built on the handler's thread.
        handler.post(() -> showVerifyDialog(context, phoneBindInfo, phone, dialogCallback));
    }

    /**
     * 显示验证短信弹窗
     *
     * @param context     上下文
     * @param bindInfo    绑定信息
     * @param phone       标题,手机号
     * @param callback 弹窗回调
     */
    private void showVerifyDialog(Context context, PhoneBindInfo bindInfo, String phone, DialogManager callback) {

        SmsCodeDialog dialog = new SmsCodeDialog(context, bindInfo.scene, bindInfo.phoneNumber, false);
        dialog.title = phone;
        TextView titleView = dialog.titleView;
        if (titleView != null) {
            titleView.setText(phone);
        }
        // Unlike SmsCodeVerifyChain, this dialog shows a back button and sets no closeCallback.
        dialog.setBackVisible(true);
        dialog.resultCallback = code -> applyCode(bindInfo, code);
        dialog.show();

        // Registered so a later dismissAll closes it too.
        callback.register(dialog);
    }

    private void applyCode(PhoneBindInfo bindInfo, String code) {
        // Overwrites any earlier code before passing the info on.
        bindInfo.code = code;
        onNext(bindInfo);
    }

}

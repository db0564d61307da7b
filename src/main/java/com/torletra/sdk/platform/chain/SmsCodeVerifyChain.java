/*
 * Chain step like PhoneVerifyChain, but its SmsCodeDialog gets true as its last argument and the
 * slp_reset_password_by_sms_code_desc text. Its closeCallback calls dismissAll on the
 * DialogManager, which ends the flow. The entered code goes into bindInfo.code, and onNext then
 * passes the same object on.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.common.SmsCodeDialog;

public final class SmsCodeVerifyChain extends PhoneStepChain {
    public final Handler handler;
    public final Context context;
    public final String title;
    public final DialogManager dialogManager;

    public SmsCodeVerifyChain(Handler handler, Context context, String title, DialogManager dialogManager) {
        this.handler = handler;
        this.context = context;
        this.title = title;
        this.dialogManager = dialogManager;
    }

    @Override
    public void run(PhoneBindInfo phoneBindInfo) {
        // Dialog work is posted to the handler rather than done on the caller's thread.
        handler.post(() -> showSmsDialog(context, phoneBindInfo, title, dialogManager));
    }

    /**
     * 显示验证短信弹窗
     */
    private void showSmsDialog(Context context, PhoneBindInfo bindInfo, String title, DialogManager dialogManager) {
        SmsCodeDialog dialog = new SmsCodeDialog(context, bindInfo.scene, bindInfo.phoneNumber, true);

        dialog.title = title;
        TextView titleView = dialog.titleView;
        if (titleView != null) {
            titleView.setText(title);
        }
        dialog.closeCallback = v -> dialogManager.dismissAll();
        // Like the title, the description is kept on the dialog and set on descView only if that
        // view exists.
        String description = dialog.description = context.getString(R.string.slp_reset_password_by_sms_code_desc);
        TextView descriptionView = dialog.descView;
        if (descriptionView != null) {
            descriptionView.setText(description);
        }
        dialog.resultCallback = code -> applyCode(bindInfo, code);
        dialog.show();

        // 注册弹出弹窗
        dialogManager.register(dialog);
    }

    private void applyCode(PhoneBindInfo bindInfo, String code) {
        bindInfo.code = code;

        onNext(bindInfo);
    }
}

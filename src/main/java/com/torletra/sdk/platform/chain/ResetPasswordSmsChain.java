/*
 * This password reset step asks for the SMS code sent to the phone number on the shared
 * PhoneBindInfo. run posts to the handler. The SmsCodeDialog is built for phoneNumber, which an
 * earlier step must have filled, and gets false as its last argument. It receives the title and
 * the reset-by-SMS description, is shown, and is registered with the DialogManager. A result
 * stores code, then onNext hands on the same object.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;

import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.common.SmsCodeDialog;

public final class ResetPasswordSmsChain extends PhoneStepChain {

    public final Handler handler;
    public final Context context;
    public final String title;
    public final DialogManager dialogManager;

    public ResetPasswordSmsChain(Handler handler,
                                 Context context,
                                 String title,
                                 DialogManager dialogManager) {
        this.handler = handler;
        this.context = context;
        this.title = title;
        this.dialogManager = dialogManager;
    }

    @Override
    public void run(PhoneBindInfo phoneBindInfo) {
        handler.post(() -> showResetBySmsDialog(context, phoneBindInfo, title, dialogManager));
    }

    private void showResetBySmsDialog(Context context,
                                      PhoneBindInfo phoneBindInfo,
                                      String title,
                                      DialogManager dialogManager) {
        SmsCodeDialog dialog = new SmsCodeDialog(context,
                phoneBindInfo.scene,
                phoneBindInfo.phoneNumber,
                false);
        dialog.title = title;
        if (dialog.titleView != null) {
            dialog.titleView.setText(title);
        }
        // The description follows the same pattern as the title: the field is set, and the view
        // only when it already exists.
        dialog.description = context.getString(R.string.slp_reset_password_by_sms_code_desc);
        if (dialog.descView != null) {
            dialog.descView.setText(dialog.description);
        }
        // The back button is hidden and no close listener is set, so closing leaves the other
        // tracked dialogs open.
        dialog.setBackHidden(true);
        dialog.resultCallback = (code) -> applyResetCode(phoneBindInfo, code);
        dialog.show();
        dialogManager.register(dialog);
    }

    /**
     * Writes the code field, which VerifyCodeChain also fills; ConfirmNewCodeChain writes newCode
     * instead.
     */
    private void applyResetCode(PhoneBindInfo phoneBindInfo, String code) {
        phoneBindInfo.code = code;
        onNext(phoneBindInfo);
    }
}

/*
 * This step asks for the SMS code sent to the current phone number on the shared PhoneBindInfo and
 * stores it. run posts to the handler. The SmsCodeDialog gets the scene, phoneNumber and true,
 * along with the title and a next button that reads the confirm string. It is registered with the
 * DialogManager after show. A result sets code and calls onNext with the same object.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;

import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.common.SmsCodeDialog;

public final class VerifyCodeChain extends PhoneStepChain {

    public final Handler handler;
    public final Context context;
    public final String title;
    public final DialogManager dialogManager;

    public VerifyCodeChain(Handler handler,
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
        handler.post(() -> showVerifyCodeDialog(context, phoneBindInfo, title, dialogManager));
    }

    private void showVerifyCodeDialog(Context context,
                                      PhoneBindInfo phoneBindInfo,
                                      String title,
                                      DialogManager dialogManager) {
        SmsCodeDialog dialog = new SmsCodeDialog(context,
                phoneBindInfo.scene,
                phoneBindInfo.phoneNumber,
                true);
        dialog.title = title;
        if (dialog.titleView != null) {
            dialog.titleView.setText(title);
        }
        // Unlike the reset steps, this one wires close to dismissAll, so closing here shuts every
        // tracked dialog.
        dialog.closeCallback = v -> dialogManager.dismissAll();
        dialog.nextText = context.getString(R.string.slp_confirm);
        if (dialog.nextButton != null) {
            dialog.nextButton.setText(dialog.nextText);
        }
        dialog.resultCallback = (code) -> applyVerifyCode(phoneBindInfo, code);
        dialog.show();
        dialogManager.register(dialog);
    }

    /**
     * Overwrites any code set earlier on the bind info.
     */
    private void applyVerifyCode(PhoneBindInfo phoneBindInfo, String code) {
        phoneBindInfo.code = code;
        onNext(phoneBindInfo);
    }
}

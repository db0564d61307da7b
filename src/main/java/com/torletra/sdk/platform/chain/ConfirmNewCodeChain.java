/*
 * This phone step asks for the SMS code sent to the new phone number and records it for the next
 * step. run posts the dialog work to the handler. The SmsCodeDialog is built for newPhoneNumber,
 * which an earlier step must have set on the PhoneBindInfo, and it gets true as its last argument.
 * Its next button reads the confirm string, and closing it dismisses all dialogs the DialogManager
 * tracks. A result stores newCode, then onNext hands on the same PhoneBindInfo.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;

import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.common.SmsCodeDialog;

public final class ConfirmNewCodeChain extends PhoneStepChain {

    public final Handler handler;
    public final Context context;
    public final String title;
    public final DialogManager dialogManager;

    public ConfirmNewCodeChain(Handler handler,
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
        handler.post(() -> showNewCodeDialog(context, phoneBindInfo, title, dialogManager));
    }

    private void showNewCodeDialog(Context context,
                                   PhoneBindInfo phoneBindInfo,
                                   String title,
                                   DialogManager dialogManager) {
        SmsCodeDialog dialog = new SmsCodeDialog(context,
                phoneBindInfo.scene,
                phoneBindInfo.newPhoneNumber,
                true);
        dialog.title = title;
        if (dialog.titleView != null) {
            dialog.titleView.setText(title);
        }
        dialog.closeCallback = v -> dialogManager.dismissAll();
        // Like the title, the button text goes into the field, and onto the button only if the
        // button already exists.
        dialog.nextText = context.getString(R.string.slp_confirm);
        if (dialog.nextButton != null) {
            dialog.nextButton.setText(dialog.nextText);
        }
        dialog.resultCallback = (code) -> applyNewCode(phoneBindInfo, code);
        dialog.show();
        dialogManager.register(dialog);
    }

    private void applyNewCode(PhoneBindInfo phoneBindInfo, String newCode) {
        phoneBindInfo.newCode = newCode;
        onNext(phoneBindInfo);
    }
}

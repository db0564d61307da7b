/*
 * This password reset step asks for a phone number and stores it on the shared PhoneBindInfo. run
 * posts to the handler, which builds a PhoneInputDialog with the scene and no preset number. The
 * dialog gets the reset description and the title, is shown, and is registered with the
 * DialogManager. The result sets phoneNumber and calls onNext on the same object, so the next step
 * works with that number.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;

import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.common.PhoneInputDialog;

public final class ResetPasswordChain extends PhoneStepChain {

    public final Handler handler;
    public final Context context;
    public final String title;
    public final DialogManager dialogManager;

    public ResetPasswordChain(Handler handler,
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
        handler.post(() -> showResetPasswordDialog(context, phoneBindInfo, title, dialogManager));
    }

    private void showResetPasswordDialog(Context context,
                                         PhoneBindInfo phoneBindInfo,
                                         String title,
                                         DialogManager dialogManager) {
        PhoneInputDialog dialog = new PhoneInputDialog(context,
                phoneBindInfo.scene,
                null);
        // Back is hidden and no close listener is set, so this step does not dismiss the other
        // tracked dialogs.
        dialog.setBackHidden(true);
        dialog.title = title;
        // The title field is always set, and the view only when it has already been created.
        if (dialog.titleView != null) {
            dialog.titleView.setText(title);
        }
        dialog.setDescription(context.getString(R.string.slp_reset_password_desc));
        dialog.resultCallback = (phoneNumber) -> applyResetPhoneNumber(phoneBindInfo, phoneNumber);
        dialog.show();
        dialogManager.register(dialog);
    }

    /**
     * Overwrites any phoneNumber set earlier; onNext receives the same object.
     */
    private void applyResetPhoneNumber(PhoneBindInfo phoneBindInfo, String phoneNumber) {
        phoneBindInfo.phoneNumber = phoneNumber;
        onNext(phoneBindInfo);
    }
}

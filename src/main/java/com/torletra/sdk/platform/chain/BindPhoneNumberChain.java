/*
 * This phone step asks for a new phone number and stores it in the shared PhoneBindInfo before
 * moving on. run posts the dialog work to the given handler. The dialog opens with the bind info's
 * scene and current phone number, shows the bind description, and is registered with the
 * DialogManager after it is shown. Closing it dismisses every dialog the manager tracks. A result
 * writes newPhoneNumber and calls onNext with the same PhoneBindInfo.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;

import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.common.PhoneInputDialog;

public final class BindPhoneNumberChain extends PhoneStepChain {

    public final Handler handler;
    public final Context context;
    public final String title;
    public final DialogManager dialogManager;

    public BindPhoneNumberChain(Handler handler,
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
        handler.post(() -> showBindDialog(context, phoneBindInfo, title, dialogManager));
    }

    private void showBindDialog(Context context,
                                PhoneBindInfo phoneBindInfo,
                                String title,
                                DialogManager dialogManager) {
        PhoneInputDialog dialog = new PhoneInputDialog(context,
                phoneBindInfo.scene,
                phoneBindInfo.phoneNumber);
        dialog.title = title;
        // The title is kept in the field, and it is also set on the view when the view already
        // exists.
        if (dialog.titleView != null) {
            dialog.titleView.setText(title);
        }
        dialog.closeCallback = v -> dialogManager.dismissAll();
        dialog.setDescription(context.getString(R.string.slp_phone_number_bind_desc));
        dialog.resultCallback = (phoneNumber) -> onNewPhoneNumber(phoneBindInfo, phoneNumber);
        dialog.show();
        dialogManager.register(dialog);
    }

    private void onNewPhoneNumber(PhoneBindInfo phoneBindInfo, String newPhoneNumber) {
        phoneBindInfo.newPhoneNumber = newPhoneNumber;
        onNext(phoneBindInfo);
    }
}

/*
 * This phone step asks for a phone number from scratch and stores it on the shared PhoneBindInfo.
 * run posts the work to the handler. The PhoneInputDialog gets the scene with null as its starting
 * number, plus the bind description and the title. It is registered with the DialogManager after
 * show. A result sets phoneNumber and calls onNext with the same object, so later steps read the
 * number from there.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;

import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.common.PhoneInputDialog;

public final class PhoneNumberInputChain extends PhoneStepChain {

    public final Handler handler;
    public final Context context;
    public final String title;
    public final DialogManager dialogManager;

    public PhoneNumberInputChain(Handler handler,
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
        handler.post(() -> showPhoneInputDialog(context, phoneBindInfo, title, dialogManager));
    }

    private void showPhoneInputDialog(Context context,
                                      PhoneBindInfo phoneBindInfo,
                                      String title,
                                      DialogManager dialogManager) {
        PhoneInputDialog dialog = new PhoneInputDialog(context,
                phoneBindInfo.scene,
                null);
        // The back button is hidden, and no close listener is set, so closing does not dismiss
        // the other dialogs.
        dialog.setBackHidden(true);
        dialog.title = title;
        // The title field is always filled, and the view is updated only when it is already
        // present.
        if (dialog.titleView != null) {
            dialog.titleView.setText(title);
        }
        dialog.setDescription(context.getString(R.string.slp_phone_number_bind_desc));
        dialog.resultCallback = (phoneNumber) -> applyPhoneNumber(phoneBindInfo, phoneNumber);
        dialog.show();
        dialogManager.register(dialog);
    }

    /**
     * Overwrites any phoneNumber already on the bind info, then hands on the same object.
     */
    private void applyPhoneNumber(PhoneBindInfo phoneBindInfo, String phoneNumber) {
        phoneBindInfo.phoneNumber = phoneNumber;
        onNext(phoneBindInfo);
    }
}

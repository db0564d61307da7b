package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.login.SetPasswordDialog;

/**
 * Last step: shows SetPasswordDialog with the phone number and SMS code collected earlier.
 */
public final class LoginDialogChain extends EntityChain {
    public final Handler handler;
    public final Context context;
    public final String phone;
    public final DialogManager dialogCallback;

    public LoginDialogChain(Handler handler, Context context, String phone, DialogManager dialogCallback) {
        this.handler = handler;
        this.context = context;
        this.phone = phone;
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void run(PhoneBindInfo phoneBindInfo) {
        // Posted so the dialog is built on the handler's thread.
        handler.post(() -> showLoginDialog(context, phoneBindInfo, phone, dialogCallback));
    }

    public static void showLoginDialog(Context context, PhoneBindInfo bindInfo, String phone, DialogManager dialogCallback) {

        // bindInfo.code must already hold the code entered in an earlier step.
        SetPasswordDialog dialog = new SetPasswordDialog(context, 2, bindInfo.phoneNumber, bindInfo.code);
        dialog.title = phone;
        TextView titleView = dialog.titleView;
        if (titleView != null) {
            titleView.setText(phone);
        }
        dialog.closeCallback = v -> dialogCallback.dismissAll();
        // Both success and close dismiss all registered dialogs. There is no onNext, so the chain
        // ends here.
        dialog.resultCallback = code -> dialogCallback.dismissAll();
        dialog.show();

        dialogCallback.register(dialog);
    }
}

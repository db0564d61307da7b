/*
 * Ends the reset-password flow: run posts to the given handler, which builds a type-2
 * SetPasswordDialog from the phone number and code, gives it the title, shows it and registers it
 * with DialogManager. Closing the dialog and finishing it have the same effect, since both dismiss
 * every registered dialog.
 */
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
public final class ResetPasswordDialogChain extends PhoneStepChain {
    public final Handler handler;
    public final Context context;
    public final String title;
    public final DialogManager dialogManager;

    public ResetPasswordDialogChain(Handler handler, Context context, String title, DialogManager dialogManager) {
        this.handler = handler;
        this.context = context;
        this.title = title;
        this.dialogManager = dialogManager;
    }

    @Override
    public void run(PhoneBindInfo phoneBindInfo) {
        // Posted so the dialog is built on the handler's thread.
        handler.post(() -> showSetPasswordDialog(context, phoneBindInfo, title, dialogManager));
    }

    public static void showSetPasswordDialog(Context context, PhoneBindInfo bindInfo, String title, DialogManager dialogManager) {

        // bindInfo.code must already hold the code entered in an earlier step.
        SetPasswordDialog dialog = new SetPasswordDialog(context, 2, bindInfo.phoneNumber, bindInfo.code);
        // The title is stored on the dialog and also set on titleView when that view already
        // exists.
        dialog.title = title;
        TextView titleView = dialog.titleView;
        if (titleView != null) {
            titleView.setText(title);
        }
        dialog.closeCallback = v -> dialogManager.dismissAll();
        // Both success and close dismiss all registered dialogs. There is no onNext, so the chain
        // ends here.
        dialog.resultCallback = result -> dialogManager.dismissAll();
        dialog.show();

        // Registered after show, so any later dismissAll in the flow also closes this dialog.
        dialogManager.register(dialog);
    }
}

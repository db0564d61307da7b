/*
 * Chain step and reusable static helper that show a type-6 SetPasswordDialog for the phone number
 * and code gathered earlier. Unlike ResetPasswordDialogChain, it hands a result to the caller's
 * Callback after all tracked dialogs are dismissed, while closing the dialog only dismisses them.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;

import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.login.SetPasswordDialog;

/**
 * Final step that shows SetPasswordDialog, using the phoneNumber and code gathered by earlier
 * steps. It never calls onNext.
 */
public final class SetPasswordChain extends PhoneStepChain {

    /**
     * run only posts to this handler, so run returns before the dialog exists.
     */
    public final Handler handler;
    public final Context context;
    public final String title;
    public final DialogManager dialogManager;
    /**
     * May be null; the dialog's result lambda checks it before forwarding.
     */
    public final Callback resultCallback;

    public SetPasswordChain(Handler handler,
                            Context context,
                            String title,
                            DialogManager dialogManager,
                            Callback resultCallback) {
        this.handler = handler;
        this.context = context;
        this.title = title;
        this.dialogManager = dialogManager;
        this.resultCallback = resultCallback;
    }

    @Override
    public void run(PhoneBindInfo phoneBindInfo) {
        // Posted so that the dialog is created on the handler's thread.
        handler.post(() -> showSetPasswordDialog(context, phoneBindInfo, title, dialogManager, resultCallback));
    }

    /**
     * Static, so a caller can show this dialog outside a chain. resultCallback may be null.
     */
    public static void showSetPasswordDialog(Context context,
                                             PhoneBindInfo phoneBindInfo,
                                             String title,
                                             DialogManager dialogManager,
                                             Callback resultCallback) {
        // 6 is passed through unchanged as the type that SetPasswordDialog sends to
        // ChainHelper.updateUser on confirm.
        SetPasswordDialog dialog = new SetPasswordDialog(context,
                6,
                phoneBindInfo.phoneNumber,
                phoneBindInfo.code);
        dialog.title = title;
        // When titleView is still null, onCreate sees the stored title and falls back to its
        // default title only if that is empty.
        if (dialog.titleView != null) {
            dialog.titleView.setText(title);
        }
        // Closing dismisses every tracked dialog without invoking resultCallback.
        dialog.closeCallback = v -> dialogManager.dismissAll();
        dialog.resultCallback = (result) -> {
            // All dialogs in the flow are closed before the result is passed on.
            dialogManager.dismissAll();
            if (resultCallback != null) {
                resultCallback.onResult(result);
            }
        };
        dialog.show();
        // Added after show so that dismissAll covers it.
        dialogManager.register(dialog);
    }
}

/*
 * Static helpers that show toasts, plain alert dialogs and a single loading dialog, each built and
 * shown inside HandlerUtil.runOnMainThread so callers may use them from any thread. The loading
 * dialog lives in the static sLoadingDialog slot: showLoading first requests dismissal of whatever
 * is there and then builds a replacement, and dismissLoading closes it and clears the slot.
 */
package com.torletra.sdk.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torletra.sdk.common.util.HandlerUtil;
import com.torletra.sdk.common.util.ResUtil;

public final class Hud {

    /**
     * Only read and written inside runOnMainThread blocks; null means no loading dialog is up.
     */
    private static Dialog sLoadingDialog;

    public static void dismissLoading() {
        HandlerUtil.runOnMainThread(() -> {
            if (sLoadingDialog != null) {
                sLoadingDialog.cancel();
                sLoadingDialog.dismiss();
            }
            // Cleared even when nothing was showing, so a repeated dismissLoading does nothing.
            sLoadingDialog = null;
        });
    }

    public static void showDialog(Context context, String message) {
        // Title and button text come from the sl_notice and sl_confirm string resources; the null
        // listener leaves the button to just close the dialog.
        showDialog(context, ResUtil.getString("sl_notice"), message, ResUtil.getString("sl_confirm"), null);
    }

    public static void showLoading(Context context) {
        showLoading(context, null);
    }

    public static void showToast(Context context, int strId) {
        HandlerUtil.runOnMainThread(() -> Toast.makeText(context, strId, Toast.LENGTH_SHORT).show());
    }

    public static void showLoading(Context context, String status) {
        dismissLoading();
        HandlerUtil.runOnMainThread(() -> {
            sLoadingDialog = new Dialog(context, ResUtil.getStyle("SLDialogLoading"));
            sLoadingDialog.setContentView(ResUtil.getLayout("sl_dialog_loading"));
            // Neither the back key nor an outside touch removes it, so only dismissLoading or a
            // later showLoading does.
            sLoadingDialog.setCancelable(false);
            sLoadingDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = sLoadingDialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The status label is revealed only for a non-empty status; otherwise tv_status keeps
            // the visibility set in the layout.
            if(!TextUtils.isEmpty(status)) {
                TextView tvStatus = sLoadingDialog.findViewById(ResUtil.getId("tv_status"));
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(status);
            }
            sLoadingDialog.show();
        });
    }

    public static void showToast(Context context, String text) {
        HandlerUtil.runOnMainThread(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public static void showDialog(Context context, String title, String message) {
        showDialog(context, title, message, ResUtil.getString("sl_confirm"), null);
    }

    public static void showDialog(Context context, String title, String message, String actionTitle, DialogInterface.OnClickListener action) {
        HandlerUtil.runOnMainThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(actionTitle, action);
            builder.create().show();
        });
    }
}

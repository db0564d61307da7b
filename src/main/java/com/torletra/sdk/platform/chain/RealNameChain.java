/*
 * Holds the status chain until the player has dealt with real-name authentication. run passes the
 * status on when its RealName part is missing or already real-named; otherwise it posts
 * showRealNameAlert to the default handler. The alert shows the title and message from the status.
 * It offers a skip button only when real name is not required, and its confirm button opens
 * RealNameAuthDialog. An empty message opens the auth dialog at once. Skipping, or any result from
 * the auth dialog, continues the chain with the stored status.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.text.TextUtils;

import com.torletra.sdk.common.chain.StatusChain;
import com.torletra.sdk.common.entity.Status;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.HandlerUtil;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.ui.login.RealNameAuthDialog;

/**
 * 实名认证链.
 *
 */
public final class RealNameChain extends StatusChain {

    // region: Contructors

    public RealNameChain(Context context) {
        super(context);
    }

    // endregion


    // region: Dialogs

    public final void showRealNameDialog() {
        // 是否允许跳过
        final boolean canSkip = !getStatus().getRealName().isRequired();
        final RealNameAuthDialog dialog = new RealNameAuthDialog(getContext(), canSkip);
        dialog.callback = result -> onRealNameDialogResult(dialog, result);
        dialog.show();
    }

    public final void showRealNameAlert() {
        Status.RealName realName = getStatus().getRealName();
        String title = realName.getTitle();
        String message = realName.getMessage();
        if (TextUtils.isEmpty(message)) { // no message, show the real name dialog directly.
            showRealNameDialog();
            return;
        }
        SLAlertDialog.Builder builder = SLAlertDialog.newBuilder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        // When real name is required, no cancel button is added, so the only way forward from the
        // alert is the auth dialog.
        if (!realName.isRequired()) {
            builder.setCancelButton(ResUtil.getString("slp_real_name_skip"), new SLAlertDialog.OnClickListener() {
                @Override
                public void onClick(SLAlertDialog dialog, int which) {
                    onNext(getStatus());
                }
            });
        }
        builder.setConfirmButton(ResUtil.getString("slp_real_name_do"), new SLAlertDialog.OnClickListener() {
            @Override
            public void onClick(SLAlertDialog dialog, int which) {
                showRealNameDialog();
            }
        });
        builder.build().show();
    }

    // endregion


    // region: Overridden methods

    /**
     * {@inheritDoc}
     */
    @Override
    public void run(Status status) {
        super.run(status);

        // check out if the game player has passed real name auth.
        Status.RealName realName = status.getRealName();
        if (realName == null || realName.isRealNamed()) { // Got it!
            onNext(status);
            return;
        }

        // show real name auth dialog or popup notice on the main thread.
        HandlerUtil.getDefaultHandler().post(this::showRealNameAlert);
    }

    // endregion


    // region: Private methods

    private void onRealNameDialogResult(RealNameAuthDialog dialog, Integer result) {
        // The result value is not inspected. Any result dismisses the dialog and moves the chain
        // on with the stored status.
        dialog.dismiss();
        onNext(getStatus());
    }

    // endregion

}

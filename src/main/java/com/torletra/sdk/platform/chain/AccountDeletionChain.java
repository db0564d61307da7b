/*
 * Stops the status chain while the account's Destroy status reports that it is being deleted, and
 * asks the player what to do next. run passes the status on through onNext when there is no
 * Destroy part or it is not deleting. Otherwise it posts showDeletionDialog to the default
 * handler, and the chain goes no further from here. The dialog's cancel button goes to a
 * DeletionCancelListener and its confirm button to a DeletionConfirmListener, both holding this
 * chain, so the next step depends on which one the player taps. showDeletionDialogFor builds the
 * same dialog for a chain that is passed in.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.torletra.sdk.common.chain.StatusChain;
import com.torletra.sdk.common.entity.Status;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.HandlerUtil;
import com.torletra.sdk.common.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 剔除账号处于注销过程中的链.
 *
 */
public final class AccountDeletionChain extends StatusChain {

    // region: Contructors

    public AccountDeletionChain(Context context) {
        super(context);
    }

    // endregion


    // region: Dialogs

    public static void showDeletionDialogFor(AccountDeletionChain chain) {
        String message = String.format(ResUtil.getString("slp_account_deleting_message_format"),
                chain.getStatus().getDestroy().getHoldExpireDate());
        String subMessage = ResUtil.getString("slp_account_deleting_sub_message");
        final String content = message + "\n\n" + subMessage;
        SpannableString ss = new SpannableString(content);
        Map<String, Integer> reds = new HashMap<>();
        reds.put("注销游戏账号", ResUtil.getColor("slp_text_color_red"));
        reds.put(chain.getStatus().getDestroy().getHoldExpireDate(), ResUtil.getColor("slp_text_color_light_blue"));
        for (Map.Entry<String, Integer> entry : reds.entrySet()) {
            // Span offsets come from message but are applied to content; they match because
            // message is the prefix of content. Only a key found after the first character gets a
            // color. A key that is absent (indexOf gives -1) or that starts at index 0 is skipped.
            int start = message.indexOf(entry.getKey());
            if (start <= 0) {
                continue;
            }
            int end = start + entry.getKey().length();
            ss.setSpan(new ForegroundColorSpan(entry.getValue()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int subStart = content.length() - subMessage.length();
        ss.setSpan(new AbsoluteSizeSpan(10, true), subStart, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SLAlertDialog.newBuilder(chain.getContext())
                .setMessage(ss)
                .setCancelButton(null, new DeletionCancelListener(chain))
                .setConfirmButton(null, new DeletionConfirmListener(chain))
                .build()
                .show();
    }

    public final void showDeletionDialog() {
        String message = String.format(ResUtil.getString("slp_account_deleting_message_format"),
                getStatus().getDestroy().getHoldExpireDate());
        String subMessage = ResUtil.getString("slp_account_deleting_sub_message");
        final String content = message + "\n\n" + subMessage;
        SpannableString ss = new SpannableString(content);
        Map<String, Integer> reds = new HashMap<>();
        reds.put("注销游戏账号", ResUtil.getColor("slp_text_color_red"));
        reds.put(getStatus().getDestroy().getHoldExpireDate(), ResUtil.getColor("slp_text_color_light_blue"));
        for (Map.Entry<String, Integer> entry : reds.entrySet()) {
            int start = message.indexOf(entry.getKey());
            if (start <= 0) {
                continue;
            }
            int end = start + entry.getKey().length();
            ss.setSpan(new ForegroundColorSpan(entry.getValue()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The sub message ends content, so its start is the total length minus its own length. For
        // example, a 20-char message and an 8-char sub message give content length 30 (20 + 2
        // newlines + 8), so the span starts at 22. That tail is drawn at 10 dip.
        int subStart = content.length() - subMessage.length();
        ss.setSpan(new AbsoluteSizeSpan(10, true), subStart, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SLAlertDialog.newBuilder(getContext())
                .setMessage(ss)
                .setCancelButton(null, new DeletionCancelListener(this))
                .setConfirmButton(null, new DeletionConfirmListener(this))
                .build()
                .show();
    }

    // endregion


    // region: Overridden methods

    /**
     * {@inheritDoc}
     */
    @Override
    public void run(Status status) {
        // The base handling runs first. The dialog later reads the status back through
        // getStatus(), not through this parameter.
        super.run(status);

        // check out if the account is being deleted.
        Status.Destroy destroy = status.getDestroy();
        // A missing Destroy part counts as not deleting, so the status moves on unchanged.
        if (destroy == null || !destroy.isDeleting()) { // Got it!
            onNext(status);
            return;
        }

        // show the account deletion notice on the main thread.
        HandlerUtil.getDefaultHandler().post(this::showDeletionDialog);
    }

    // endregion

}

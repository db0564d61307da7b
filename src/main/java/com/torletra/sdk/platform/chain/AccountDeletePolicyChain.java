/*
 * Shows the account-deletion policy dialog as a step in a Chain<Void> and advances only after its
 * checkbox is ticked. The content layout holds an SLPCheckBox. Once the view loads, bindPolicyLink
 * turns the policy title inside the checkbox text into a red underlined link that opens the
 * configured URL in a WebViewDialog. If the box is unticked on confirm, a toast is shown, onNext
 * is skipped and shouldDismiss reports false.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.ui.common.WebViewDialog;
import com.torletra.sdk.platform.ui.weight.SLPCheckBox;

public final class AccountDeletePolicyChain extends Chain<Void> {
    public final Context context;
    public AccountDeletePolicyChain(Context context) {
        this.context = context;
    }

    @Override
    public void run(Void aVoid) {
        // Binding waits for the view-loaded callback because cb_policy is looked up in the
        // dialog's content view.
        SLAlertDialog.OnViewLoadedListener onViewLoadedListener = dialog ->bindPolicyLink(context, dialog);
         SLAlertDialog.OnClickListener confirmListener = new SLAlertDialog.OnClickListener() {
            @Override
            public void onClick(SLAlertDialog dialog, int which) {
                SLPCheckBox cb_policy = dialog.getContentView().findViewById(R.id.cb_policy);
                if (!cb_policy.checked) {
                    Hud.showToast(context, context.getString(R.string.slp_not_agree_account_delete_policy));
                    return;
                }

                // Reached only when cb_policy is checked; moves the chain on with the same Void
                // input.
                onNext(aVoid);

            }

            @Override
            public boolean shouldDismiss(SLAlertDialog dialog) {
                // Returns the same checked state that onClick tests, so the two agree on when the
                // step is done.
                SLPCheckBox cb_policy = dialog.getContentView().findViewById(R.id.cb_policy);
                return cb_policy.checked;
            }
        };

        SLAlertDialog.newBuilder(context)
                .setCloseButtonClickListener(null)
                .setContentView(R.layout.slp_dialog_account_delete_policy)
                .setOnViewLoadListener(onViewLoadedListener)
                .setConfirmButton(R.string.slp_next, confirmListener).build()
                .show();

    }

    private void bindPolicyLink(Context context, SLAlertDialog dialog) {
        String userDeletePolicyUrl = AppContext.getInstance().getInitConfig().getUserDeletePolicyUrl();
        // With no policy URL configured, the checkbox text stays plain and nothing is clickable.
        if (TextUtils.isEmpty(userDeletePolicyUrl)) {
            return;
        }

        SLPCheckBox cb_policy = dialog.getContentView().findViewById(R.id.cb_policy);
        String text = cb_policy.getText().toString();
        String policyText = "《游戏账号注销协议》";
        int index = text.indexOf(policyText);
        // Nothing changes unless indexOf returns a positive index for the title.
        if (index > 0) {
            SpannableString spannable = new SpannableString(text);

            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    WebViewDialog.showUrl(context, userDeletePolicyUrl, "游戏账号注销协议");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Color and underline are set here so the span is drawn like a link.
                    ds.setColor(ResUtil.getColor("slp_text_color_red"));
                    ds.setUnderlineText(true);
                }
            }, index, index + policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            cb_policy.setText(spannable);
        }
    }
}

/*
 * Shows the user and privacy policy consent dialog. Each policy name in the description text
 * becomes a red underlined link that opens its URL from InitConfig in a WebViewDialog. Accepting
 * stores policy_is_accepted in shared preferences, dismisses the dialog and calls onAccepted.
 * Rejecting, by button or by close, first opens a confirmation alert, and only its reject-and-exit
 * button dismisses the dialog and calls onRejected.
 */
package com.torletra.sdk.platform.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.entity.InitConfig;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.common.util.SPUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.ui.base.ContentDialog;
import com.torletra.sdk.platform.ui.common.WebViewDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐私协议弹框
 */
public final class PolicyDialog extends ContentDialog {
    public final PolicyListener listener;

    public PolicyDialog(Context context, PolicyListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_policy);
        initView();
    }

    public final void initView() {
        setBackHidden(true);
        setTitle(R.string.slp_user_and_privacy_policy);

        InitConfig config = AppContext.getInstance().getInitConfig();

        // With no InitConfig the description keeps the layout text and gets no links.
        if (config != null) {
            TextView descTextView = findViewById(R.id.tv_desc);
            String desc = descTextView.getText().toString();

            Map<String, String> linksMap = new HashMap<>();
            // Only non-empty URLs get a link; each key is both the bracketed text searched for and
            // the title passed to the web view.
            if (!TextUtils.isEmpty(config.getRegisterPolicyUrl())) {
                linksMap.put("注册协议", config.getRegisterPolicyUrl());
            }
            if (!TextUtils.isEmpty(config.getUserPolicyUrl())) {
                linksMap.put("用户协议", config.getUserPolicyUrl());
            }
            if (!TextUtils.isEmpty(config.getPrivacyPolicyUrl())) {
                linksMap.put("隐私政策", config.getPrivacyPolicyUrl());
            }

            SpannableString spanText = new SpannableString(desc);
            for (Map.Entry<String, String> entry : linksMap.entrySet()) {
                String type = entry.getKey();
                // A four-character key such as "用户协议" becomes a six-character bracketed text;
                // found at index 10 it gets a span from 10 to 16, end exclusive.
                String linkText = "《" + type + "》";
                String url = entry.getValue();
                int start = desc.indexOf(linkText);
                int end = start + linkText.length();
                // Each span captures its own url and type from this iteration, so each link opens
                // its own page.
                PolicyLinkSpan span = new PolicyLinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebViewDialog.showUrl(getContext(), url, type);
                    }
                };
                spanText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A transparent highlight stops a tapped link from painting a background;
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            descTextView.setHighlightColor(Color.TRANSPARENT);
            descTextView.setText(spanText);
            descTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        findViewById(R.id.btn_reject).setOnClickListener(this::onRejectClick);
        findViewById(R.id.btn_accept).setOnClickListener(this::onAcceptClick);
    }

    @Override
    public void closeWithCallback() {
        // Closing never dismisses directly; it goes through the same rejection confirmation as the
        // reject button.
        showRejectDialog();
    }

    public final void showRejectDialog() {
        SLAlertDialog.Builder builder = SLAlertDialog.newBuilder(getContext());
        builder.setMessage(R.string.slp_user_policy_reject_desc);
        builder.setCancelButton(R.string.slp_reject_and_exit, new SLAlertDialog.OnClickListener() {
            @Override
            public void onClick(SLAlertDialog dialog, int which) {
                // The dialog is dismissed before the listener runs, so it is already gone when
                // onRejected acts.
                PolicyDialog.this.dismiss();
                if (listener != null) {
                    listener.onRejected();
                }
            }
        });
        // The "let me think" button has no listener and does nothing to the policy dialog, which
        // stays open.
        builder.setConfirmButton(R.string.sdk_let_me_think, null);
        SLAlertDialog dialog = builder.build();
        dialog.show();
    }

    private void onRejectClick(View view) {
        showRejectDialog();
    }

    private void onAcceptClick(View view) {
        // Acceptance is stored before dismissing and before onAccepted runs.
        SPUtil.standard().set("policy_is_accepted", true);
        dismiss();
        if (listener != null) {
            listener.onAccepted();
        }
    }

    /**
     * Shares the link color and underline; each subclass supplies only onClick.
     */
    private static abstract class PolicyLinkSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            int color = ResUtil.getColor("slp_text_color_red");
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }

    public interface PolicyListener {
        void onAccepted();

        void onRejected();
    }
}

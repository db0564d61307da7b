/*
 * Collects a real name and an ID number and checks them locally. Valid input is submitted through
 * ChainHelper.updateUser with a RealNameAuthCallback, which reports an Integer result to the
 * public callback field. The result is 0 when the user closes the dialog and 1 or 2 from the
 * server response. The first bracketed part of the description is colored red and, when InitConfig
 * has an anti-addiction policy URL, also becomes a link to it.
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
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.common.entity.InitConfig;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.ui.base.ContentDialog;
import com.torletra.sdk.platform.ui.common.WebViewDialog;
import com.torletra.sdk.platform.ui.weight.SLPEditText;

import java.util.HashMap;

public final class RealNameAuthDialog extends ContentDialog {
    /**
     * The close button shows only when the check can be skipped; back is always hidden.
     */
    public final boolean canSkip;
    public SLPEditText nameEditText;
    public SLPEditText idNumberEditText;
    /**
     * Set by the caller after construction; closing sends 0 and a successful response sends 1 or
     * 2.
     */
    public Callback<Integer> callback;

    public RealNameAuthDialog(Context context, boolean canSkip) {
        super(context);
        this.canSkip = canSkip;
    }

    @Override
    public void closeWithCallback() {
        super.closeWithCallback();
        // Closing reports 0 only when a callback is set; the base close has already run.
        if (this.callback != null) {
            this.callback.onResult(0);
        }
    }

    public final void initView() {
        setBackHidden(true);
        setCloseHidden(!this.canSkip);

        this.nameEditText = findViewById(R.id.et_name);
        this.idNumberEditText = findViewById(R.id.et_id_number);
        TextView realNameDescTextView = findViewById(R.id.tv_real_name_desc);
        String realNameDesc = realNameDescTextView.getText().toString();

        // Uses the first opening and first closing bracket: with 《 at 4 and 》 at 8, both spans
        // cover 4 to 9 end exclusive, brackets included, and the web view title is substring 5 to
        // 8, the text between them.
        int start = realNameDesc.indexOf("《");
        int end = realNameDesc.indexOf("》");

        // Styling happens only when both brackets are found and the opening one is past index 0;
        // otherwise the layout text stays as it is.
        if (start > 0 && end > 0) {
            int color = ResUtil.getColor("slp_text_color_red");
            SpannableString spanText = new SpannableString(realNameDesc);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spanText.setSpan(colorSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            InitConfig config = AppContext.getInstance().getInitConfig();

            // Without a URL the bracketed text is only colored, not clickable, and no movement
            // method is set.
            if (config != null && !TextUtils.isEmpty(config.getAntiAddictionPolicyUrl())) {
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {
                        WebViewDialog.showUrl(getContext(),
                                config.getAntiAddictionPolicyUrl(),
                                realNameDesc.substring(start + 1, end));
                    }
                };
                spanText.setSpan(span, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // A transparent highlight avoids a tap background; LinkMovementMethod lets the
                // span receive taps.
                realNameDescTextView.setHighlightColor(Color.TRANSPARENT);
                realNameDescTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // The text is set after all spans are attached, so both the color and the link take
            // effect.
            realNameDescTextView.setText(spanText);
        }

        findViewById(R.id.btn_submit).setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_real_name_auth);
        initView();
    }

    private void onSubmitClick(View view) {
        String name = this.nameEditText.getText();
        String idNumber = this.idNumberEditText.getText();
        // Checks run in order: name empty, name contains a space, ID empty, ID contains a space,
        // then ID length; the first failure shows a toast and stops.
        if (TextUtils.isEmpty(name)) {
            Hud.showToast(getContext(), R.string.slp_name_cannot_be_empty);
        } else if (name.contains(" ")) {
            Hud.showToast(getContext(), R.string.slp_name_cannot_contain_empty);
        } else if (TextUtils.isEmpty(idNumber)) {
            Hud.showToast(getContext(), R.string.slp_id_number_cannot_be_empty);
        } else if (idNumber.contains(" ")) {
            Hud.showToast(getContext(), R.string.slp_id_number_cannot_contain_empty);
        } else {
            int idNumberLength1 = ResUtil.getInteger("slp_id_number_length_1");
            int idNumberLength2 = ResUtil.getInteger("slp_id_number_length_2");
            // The length must equal one of two lengths from resources: with 15 and 18, a
            // 17-character number is rejected.
            if (idNumber.length() != idNumberLength1 && idNumber.length() != idNumberLength2) {
                Hud.showToast(getContext(), R.string.slp_id_number_invalid);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("id_card", idNumber);
                params.put("real_name", name);
                // RealNameAuthCallback dismisses this loading overlay on both error and response.
                Hud.showLoading(getContext());
                ChainHelper.updateUser(1, params,
                        new RealNameAuthCallback(this));
            }
        }
    }
}

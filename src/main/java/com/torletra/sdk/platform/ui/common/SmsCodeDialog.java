package com.torletra.sdk.platform.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.ui.base.ContentDialog;
import com.torletra.sdk.platform.ui.weight.SLPButtonEditText;

/**
 * 短信验证码对话框
 */
public final class SmsCodeDialog extends ContentDialog {

    public final int scene;
    /**
     * Used for both sending and verifying, so the two requests always target the same number.
     */
    public final String phone;
    public final boolean autoSend;

    public String description;
    public String nextText;
    public Callback<String> resultCallback;

    public TextView descView;
    public SLPButtonEditText codeInput;
    public Button nextButton;
    public CountDownTimer timer;
    /**
     * True while the resend countdown runs; it blocks new send requests until
     * ResendTimer.onFinish or dismiss.
     */
    public boolean sending;

    public SmsCodeDialog(Context context, int scene, String phone, boolean autoSend) {
        super(context);
        this.scene = scene;
        this.phone = phone;
        this.autoSend = autoSend;
    }

    public void setDescription(String description) {
        this.description = description;
        if (descView != null) {
            descView.setText(description);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelled after dismiss so ticks stop updating a closed dialog's button. cancel skips
        // ResendTimer.onFinish, so sending is cleared here for a resend when the dialog shows
        // again. Nulled so a later start builds a fresh timer.
        if (timer != null) {
            timer.cancel();
            sending = false;
            timer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_sms_code);

        descView = findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(description)) {
            descView.setText(description);
        }

        codeInput = findViewById(R.id.et_sms_code);
        // The input's inline button is bound to onSendCodeClick, which requests a new code.
        codeInput.getButton().setOnClickListener(this::onSendCodeClick);

        nextButton = findViewById(R.id.btn_next);
        if (!TextUtils.isEmpty(nextText)) {
            nextButton.setText(nextText);
        }
        // The next button is bound to onNextClick, which verifies the entered code.
        nextButton.setOnClickListener(this::onNextClick);

        if (autoSend) {
            // Posted rather than called directly, so it runs after onCreate returns. A handler
            // nulled by onStop drops it.
            handler.post(this::startCountdown);
        }
    }

    private void onNextClick(View view) {
        String code = codeInput.getText();
        // Only empty and space checks apply here; length is not checked.
        if (TextUtils.isEmpty(code)) {
            Hud.showToast(getContext(), R.string.slp_sms_code_cannot_be_empty);
            return;
        }
        if (code.contains(" ")) {
            Hud.showToast(getContext(), R.string.slp_sms_code_cannot_contain_empty);
            return;
        }

        Hud.showLoading(getContext());
        // Scene, phone and code are sent as strings; VerifyCodeCallback dismisses the loading
        // indicator.
        HttpClient.getInstance().userRequestWithPath("user/phone_code/verify")
                .addParam("scene", String.valueOf(scene))
                .addParam("phone", phone)
                .addParam("phone_code", code)
                .build()
                .execute(new VerifyCodeCallback(this, code));
    }

    private void onSendCodeClick(View view) {
        if (!sending) {
            // Clears any previously typed code before a new one is requested.
            codeInput.setText(null);
            Hud.showLoading(getContext());
            ChainHelper.requestPhoneCode(scene, phone, new SendCodeCallback(this));
        }
    }

    /**
     * The timer is built once and restarted on later calls. A resource value of 60 gives 60000 ms,
     * ticking every 1000 ms.
     */
    public final void startCountdown() {
        if (timer == null) {
            long interval = ResUtil.getInteger("slp_sms_send_interval") * 1000L;
            timer = new ResendTimer(this, interval, 1000L);
        }
        timer.start();
        sending = true;
    }
}

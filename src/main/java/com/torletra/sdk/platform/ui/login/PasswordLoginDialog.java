/*
 * Shows a password login screen for the phone number given at construction. A typed password is
 * checked against a minimum and maximum length read from resources. A valid password goes, with
 * the number as account, to ChainHelper.userLogin with a PasswordLoginCallback bound to this
 * dialog. Other buttons open an SMS login dialog for the same number or start a reset-password
 * chain. Closing the dialog reports a login-cancel error through CallbackDispatcher, so the
 * caller's login flow ends with a failure instead of waiting.
 */
package com.torletra.sdk.platform.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.chain.ResetPasswordDialogChain;
import com.torletra.sdk.platform.chain.ResetPasswordChain;
import com.torletra.sdk.platform.chain.SmsCodeVerifyChain;
import com.torletra.sdk.platform.common.CallbackDispatcher;
import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.framework.SLPErrors;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.base.ContentDialog;
import com.torletra.sdk.platform.ui.weight.SLPEditText;

import java.util.HashMap;

/**
 * 密码登录弹框
 */
public final class PasswordLoginDialog extends ContentDialog {
    /**
     * Assigned in initView, so it stays null until onCreate has run; onNextClick reads it.
     */
    public SLPEditText passwordEditText;
    public final String phoneNumber;

    public PasswordLoginDialog(Context context, String phoneNumber) {
        super(context);
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_password_login);
        initView();
    }

    public final void initView() {
        setCloseHidden(true);
        setTitle(R.string.slp_account_and_password_login);

        TextView phoneNumberTextView = findViewById(R.id.tv_phone_number);
        // The number is only displayed here; it is the same value used as the login account, the
        // SMS login number and the reset target.
        phoneNumberTextView.setText(this.phoneNumber);
        this.passwordEditText = findViewById(R.id.et_password);
        TextView passwordHintTextView = findViewById(R.id.tv_password_hint);
        // onNextClick reads these two resources again, so the hint and the length check agree only
        // while both read the same keys.
        final int minPasswordLength = ResUtil.getInteger("slp_min_password_length");
        final int maxPasswordLength = ResUtil.getInteger("slp_max_password_length");
        // The format receives the minimum first and the maximum second, so with 6 and 20 the hint
        // shows 6 before 20.
        String hintText = String.format(ResUtil.getString("slp_password_desc_format"),
                minPasswordLength, maxPasswordLength);
        passwordHintTextView.setText(hintText);

        findViewById(R.id.btn_next).setOnClickListener(this::onNextClick);
        findViewById(R.id.btn_login_by_sms_code).setOnClickListener(this::onSmsLoginClick);
        findViewById(R.id.btn_reset_password).setOnClickListener(this::onResetPasswordClick);
    }

    @Override
    public void closeWithCallback() {
        // After the base close runs, a cancel error is sent as a login failure, so closing always
        // ends the login attempt.
        super.closeWithCallback();
        CallbackDispatcher.instance.onLoginFailure(SLPErrors.getLoginCancelError());
    }

    private void onNextClick(View view) {
        String password = this.passwordEditText.getText();
        // Checks run in order: empty, contains a space, then length; the first failing check shows
        // a toast and no request is sent.
        if (TextUtils.isEmpty(password)) {
            Hud.showToast(getContext(), R.string.slp_password_cannot_be_empty);
        } else if (password.contains(" ")) {
            Hud.showToast(getContext(), R.string.slp_password_cannot_contain_empty);
        } else {
            int minPasswordLength = ResUtil.getInteger("slp_min_password_length");
            int maxPasswordLength = ResUtil.getInteger("slp_max_password_length");
            // Both bounds are inclusive: with a minimum of 6 and a maximum of 20, lengths 6
            // through 20 pass, while 5 or 21 are rejected.
            if (password.length() < minPasswordLength || password.length() > maxPasswordLength) {
                Hud.showToast(getContext(), R.string.slp_password_invalid);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("account", this.phoneNumber);
                params.put("password", password);
                // The loading overlay stays up until a callback dismisses it, as the HTTP
                // callbacks in this package do with Hud.dismissLoading.
                Hud.showLoading(getContext());
                ChainHelper.userLogin(1, params,
                        new PasswordLoginCallback(this));
            }
        }
    }

    private void onSmsLoginClick(View view) {
        // This dialog is not dismissed; the SMS login dialog is shown on top of it.
        SmsLoginDialog dialog = new SmsLoginDialog(getContext(), this.phoneNumber, false);
        dialog.show();
    }

    /**
     * The setNext calls build the order reset -> SMS code verify -> set password dialog, and run
     * starts at the head. All three links share one handler, title and DialogManager.
     */
    private void onResetPasswordClick(View view) {
        // One request object carries the phone number through every link of the chain.
        PhoneBindInfo requestInfo = new PhoneBindInfo(3);
        requestInfo.phoneNumber = this.phoneNumber;
        Context context = getContext();
        // The handler is the one inherited from ContentDialog.
        Handler handler = this.handler;
        String title = getContext().getString(R.string.slp_title_reset_password);
        DialogManager dialogManager = new DialogManager();
        Chain<PhoneBindInfo> resetChain = new ResetPasswordChain(handler, context, title, dialogManager);
        Chain<PhoneBindInfo> smsCodeVerifyChain = new SmsCodeVerifyChain(handler, context, title, dialogManager);
        Chain<PhoneBindInfo> setPasswordChain = new ResetPasswordDialogChain(handler, context, title, dialogManager);
        resetChain.setNext(smsCodeVerifyChain);
        smsCodeVerifyChain.setNext(setPasswordChain);
        resetChain.run(requestInfo);
    }
}

/*
 * Dialog for logging in with an SMS code sent to a fixed phone number. The code button sends
 * ChainHelper.requestPhoneCode with type 1, and its result goes to SendSmsCallback. The next
 * button checks the typed code and sends userLogin type 3 with SmsLoginCallback. The account-login
 * button hands the dialog to resultCallback, or dismisses it when no callback is set. Public
 * fields such as requesting, etSmsCode and countDownTimer stay reachable by the callbacks that
 * receive this dialog.
 */
package com.torletra.sdk.platform.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.ui.base.ContentDialog;
import com.torletra.sdk.platform.ui.weight.SLPButtonEditText;

import java.util.HashMap;

/**
 * 输入验证码的登录弹窗
 */
public final class SmsLoginDialog extends ContentDialog {

    public final String phone;
    /**
     * Hides the account-login button with INVISIBLE rather than GONE, so the button still takes up
     * its space in the layout.
     */
    public final boolean hideAccountLogin;

    // 切换账号登录时的回调，未设置时直接关闭弹窗
    public Callback<Dialog> resultCallback;

    // 正在请求验证码
    public boolean requesting;
    // 验证码文本框
    public SLPButtonEditText etSmsCode;
    // 倒计时
    public CountDownTimer countDownTimer;

    public SmsLoginDialog(Context context, String phone, boolean hideAccountLogin) {
        super(context);
        this.phone = phone;
        this.hideAccountLogin = hideAccountLogin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_sms_login);
        initViews();
    }

    public final void initViews() {
        // 弹窗相关控件默认
        setCloseHidden(true);
        setTitle(R.string.slp_title_login_by_sms_code);
        // 手机号码
        TextView tvPhoneNumber = findViewById(R.id.tv_phone_number);
        tvPhoneNumber.setText(phone);
        // 获取验证码
        etSmsCode = findViewById(R.id.et_sms_code);
        // The click target is the button embedded in the custom code field, not the field itself.
        etSmsCode.getButton().setOnClickListener(this::requestSmsCode);
        // 下一步
        View btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this::verifySmsCode);
        // 切换到账号密码登录
        Button btnAccountLogin = findViewById(R.id.btn_login_by_account_and_password);
        btnAccountLogin.setVisibility(hideAccountLogin ? View.INVISIBLE : View.VISIBLE);
        btnAccountLogin.setOnClickListener(this::onAccountLoginClick);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        countDownTimer = null;
    }

    /**
     * 请求发送登录验证码
     */
    private void requestSmsCode(View v) {
        // This method reads the flag but does not set it, so it only blocks taps while something
        // else has set it to true.
        if (requesting) {
            return;
        }

        Hud.showLoading(getContext());

        // Type 1 is passed as the code type for this login flow. SendSmsCallback gets this dialog
        // so it can update its state.
        ChainHelper.requestPhoneCode(1, phone, new SendSmsCallback(this));
    }

    /**
     * 校验登录验证码
     */
    private void verifySmsCode(View v) {
        String smsCode = etSmsCode.getText();
        // The empty check runs before the space check, each with its own toast. For example, "12
        // 34" passes the first check and is rejected by the second; contains(" ") only matches the
        // plain space character.
        if (TextUtils.isEmpty(smsCode)) {
            Hud.showToast(getContext(), R.string.slp_sms_code_cannot_be_empty);
            return;
        }
        if (smsCode.contains(" ")) {
            Hud.showToast(getContext(), R.string.slp_sms_code_cannot_contain_empty);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // 手机号
        params.put("phone", phone);
        // 验证码
        params.put("phone_code", smsCode);

        Hud.showLoading(getContext());

        // Login type 3 sends the phone number and the entered code. The result goes to
        // SmsLoginCallback with this dialog.
        ChainHelper.userLogin(3, params, new SmsLoginCallback(this));
    }

    /**
     * 切换账号登录
     */
    private void onAccountLoginClick(View v) {
        // The dialog itself is passed, so the callback decides whether to close it when switching
        // to account login.
        if (resultCallback != null) {
            resultCallback.onResult(this);
        } else {
            dismiss();
        }
    }
}

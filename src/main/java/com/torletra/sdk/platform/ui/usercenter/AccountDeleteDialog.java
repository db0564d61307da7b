/*
 * Collects an SMS code, a real name and an ID number to confirm deleting the account tied to a
 * phone number. Tapping the input's button requests a code, and SmsSendCallback and
 * ResendCountdownTimer then drive the sending flag and button text through this dialog's public
 * fields. Tapping submit validates the three fields in order and posts them to the cancellation
 * endpoint. Its AccountDeleteCallback reply calls back into showDeleteSuccessDialog.
 */
package com.torletra.sdk.platform.ui.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.common.AccountManager;
import com.torletra.sdk.platform.ui.base.ContentDialog;
import com.torletra.sdk.platform.ui.weight.SLPButtonEditText;
import com.torletra.sdk.platform.ui.weight.SLPEditText;

public class AccountDeleteDialog extends ContentDialog {

    public final String phone;

    /**
     * Created by SmsSendCallback on the first successful send and reused for every later send.
     */
    public CountDownTimer countdownTimer;
    /**
     * True from a successful code send until the countdown finishes; while it is set, further send
     * taps are ignored.
     */
    public boolean sending;

    public SLPButtonEditText smsCodeInput;
    public SLPEditText nameInput;
    public SLPEditText idNumberInput;

    public AccountDeleteDialog(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    /**
     * Must run after setContentView, since every view lookup here targets the verify-identity
     * layout.
     */
    public final void initViews() {
        setTitle(R.string.slp_account_delete);
        setBackHidden(true);

        smsCodeInput = findViewById(R.id.et_sms_code);
        smsCodeInput.getButton().setOnClickListener(this::onSendCodeClicked);
        nameInput = findViewById(R.id.et_name);
        idNumberInput = findViewById(R.id.et_id_number);
        findViewById(R.id.btn_submit).setOnClickListener(this::onSubmitClicked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_verify_user_identity);
        initViews();
    }

    private void onSendCodeClicked(View view) {
        // Blocks a second request while the resend countdown is running.
        if (sending) {
            return;
        }

        Hud.showLoading(getContext());
        ChainHelper.requestPhoneCode(4, phone, new SmsSendCallback(this));
    }

    private void onSubmitClicked(View view) {
        // 验证码
        String smsCode = smsCodeInput.getText();

        // The checks stop at the first empty field, in the order code, name, ID number, so each
        // tap shows at most one toast.
        if (TextUtils.isEmpty(smsCode)) {
            Hud.showToast(getContext(), R.string.slp_sms_code_cannot_be_empty);
            return;
        }

        // 姓名
        String name = nameInput.getText();

        if (TextUtils.isEmpty(name)) {
            Hud.showToast(getContext(), R.string.slp_name_cannot_be_empty);
            return;
        }

        // 身份证
        String idNumber = idNumberInput.getText();

        if (TextUtils.isEmpty(idNumber)) {
            Hud.showToast(getContext(), R.string.slp_id_number_cannot_be_empty);
            return;
        }

        // An ID number is accepted only if its length equals one of two configured values; for
        // example, with values 15 and 18 a 16-character entry shows the invalid toast and nothing
        // is sent.
        int firstIdLength = ResUtil.getInteger("slp_id_number_length_1");
        int secondIdLength = ResUtil.getInteger("slp_id_number_length_2");

        if (idNumber.length() != firstIdLength && idNumber.length() != secondIdLength) {
            Hud.showToast(getContext(), R.string.slp_id_number_invalid);
            return;
        }

        // The loading indicator stays up until AccountDeleteCallback dismisses it on either
        // outcome.
        Hud.showLoading(getContext());
        HttpClient.getInstance().userRequestWithPath("user/cancellation")
                .addParam("phone", phone)
                .addParam("phone_code", smsCode)
                .addParam("real_name", name)
                .addParam("id_card", idNumber)
                .build()
                .execute(new AccountDeleteCallback(this));
    }

    public final void showDeleteSuccessDialog(String time) {
        SLAlertDialog.newBuilder(getContext())
                .setContentView(R.layout.slp_dialog_account_delete_success)
                .setTitle(R.string.slp_title_account_delete_success)
                .setOnViewLoadListener(dialog -> {
                    TextView descText = dialog.getContentView().findViewById(R.id.tv_desc);
                    String content = String.format(ResUtil.getString("slp_account_delete_success_desc_format"), time);
                    SpannableString format = new SpannableString(content);

                    // Only the first occurrence of the time inside the formatted text is colored,
                    // and the description view receives the styled text only when that occurrence
                    // starts after index 0.
                    int start = content.indexOf(time);

                    if (start > 0) {
                        ForegroundColorSpan span = new ForegroundColorSpan(ResUtil.getColor("slp_text_color_light_blue"));
                        format.setSpan(span, start, start + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        descText.setText(format);
                    }
                })
                .setConfirmButton(R.string.slp_confirm_and_exit,
                        new SLAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(SLAlertDialog dialog, int which) {
                                // Confirming the success dialog logs the current account out
                                // through AccountManager.
                                AccountManager.instance.logout(true);
                            }
                        })
                .build()
                .show();
    }
}

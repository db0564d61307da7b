/*
 * Asks for a new phone number and, once it passes local checks, requests a verification code for
 * it. onNextClick tests, in order, for an empty number, a space, a length different from the
 * slp_phone_number_length resource, and a match with currentPhone, and stops at the first failure
 * with a toast. Only then does it show loading and submit, and PhoneChangeCallback passes the
 * accepted number to resultCallback.
 */
package com.torletra.sdk.platform.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.ui.base.ContentDialog;
import com.torletra.sdk.platform.ui.weight.SLPEditText;

/**
 * “输入新手机号”对话框
 */
public final class PhoneInputDialog extends ContentDialog {

    /**
     * Sent unchanged as the scene of the code request.
     */
    public final int scene;
    public final String currentPhone;

    /**
     * Kept so that a description set before onCreate is shown once descView exists.
     */
    public String description;
    /**
     * Receives the submitted number after the server accepts the code request. If it is left null,
     * a success does nothing beyond the toast.
     */
    public Callback<String> resultCallback;

    public TextView descView;
    public SLPEditText phoneInput;

    public PhoneInputDialog(Context context, int scene, String currentPhone) {
        super(context);
        this.scene = scene;
        this.currentPhone = currentPhone;
    }

    public void setDescription(String description) {
        this.description = description;
        if (descView != null) {
            descView.setText(description);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_phone);

        descView = findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(description)) {
            descView.setText(description);
        }
        phoneInput = findViewById(R.id.et_phone);
        // The next button is bound to onNextClick, which validates and submits the number.
        findViewById(R.id.btn_next).setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View view) {
        String phone = phoneInput.getText();
        if (TextUtils.isEmpty(phone)) {
            Hud.showToast(getContext(), R.string.slp_phone_number_cannot_be_empty);
            return;
        }
        // Checks only for the space character; other whitespace goes on to the length check.
        if (phone.contains(" ")) {
            Hud.showToast(getContext(), R.string.slp_phone_number_cannot_contain_empty);
            return;
        }
        int phoneLen = ResUtil.getInteger("slp_phone_number_length");
        if (phone.length() != phoneLen) {
            Hud.showToast(getContext(), R.string.slp_phone_number_invalid);
            return;
        }
        // With no current phone, any number that passed the checks above is accepted. Otherwise,
        // an exact match with currentPhone is rejected before any request is sent.
        if (!TextUtils.isEmpty(currentPhone) && currentPhone.equals(phone)) {
            Hud.showToast(getContext(), R.string.slp_phone_number_unchanged);
            return;
        }

        // The loading indicator stays until PhoneChangeCallback hides it on a reply or an error.
        Hud.showLoading(getContext());
        ChainHelper.requestPhoneCode(scene, phone, new PhoneChangeCallback(this, phone));
    }
}

/*
 * Collects a new password for a phone number and verified code, checks it locally, then sends
 * type, phone, code and password through ChainHelper.updateUser with a ResetPasswordCallback bound
 * to this dialog. The caller sets title and resultCallback before show. onCreate builds the
 * layout, fills the length hint and wires the confirm button.
 */
package com.torletra.sdk.platform.ui.login;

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

import java.util.HashMap;

/**
 * Sets a new password with a verified SMS code: type 2 resets it from login, type 6 sets or
 * changes it from the user center. resultCallback hears true once the server took it.
 */
public final class SetPasswordDialog extends ContentDialog {

    /**
     * Passed unchanged to ChainHelper.updateUser; the dialog itself never branches on it.
     */
    public final int type;
    public final String phoneNumber;
    public final String code;
    /**
     * Assigned by the caller after construction; nothing in this class calls it.
     */
    public Callback<Boolean> resultCallback;
    public SLPEditText passwordEditText;

    public SetPasswordDialog(Context context, int type, String phoneNumber, String code) {
        super(context);
        this.type = type;
        this.phoneNumber = phoneNumber;
        this.code = code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_set_password);
        // The default title applies only when the caller set no title before the dialog was
        // created.
        if (TextUtils.isEmpty(title)) {
            setTitle(R.string.slp_set_password);
        }
        passwordEditText = findViewById(R.id.et_password);
        TextView passwordHintTextView = findViewById(R.id.tv_password_hint);
        // The hint uses the same min and max resources that onConfirmClick enforces, so the text
        // and the check agree.
        passwordHintTextView.setText(String.format(ResUtil.getString("slp_password_desc_format"),
                ResUtil.getInteger("slp_min_password_length"), ResUtil.getInteger("slp_max_password_length")));
        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
    }

    /**
     * The same checks as the password login: not empty, no space, length within the bounds.
     */
    private void onConfirmClick(View view) {
        String password = passwordEditText.getText();
        if (TextUtils.isEmpty(password)) {
            Hud.showToast(getContext(), R.string.slp_password_cannot_be_empty);
        } else if (password.contains(" ")) {
            Hud.showToast(getContext(), R.string.slp_password_cannot_contain_empty);
        } else if (password.length() < ResUtil.getInteger("slp_min_password_length")
                || password.length() > ResUtil.getInteger("slp_max_password_length")) {
            // Bounds are inclusive: with a minimum of 6 and a maximum of 20, lengths 6 and 20 pass
            // while 5 and 21 land here.
            Hud.showToast(getContext(), R.string.slp_password_invalid);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phoneNumber);
            params.put("code", code);
            params.put("password", password);
            Hud.showLoading(getContext());
            ChainHelper.updateUser(type, params, new ResetPasswordCallback(this));
        }
    }
}

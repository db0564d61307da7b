/*
 * Chain step that holds the flow until the user enters an activation code, when the received
 * Status marks the account as not activated. run stores the status and either forwards it at once
 * or posts the code dialog to the default handler. Confirming a non-empty code sends it to the
 * server while a loading indicator shows. A successful response forwards the stored status to the
 * next link. A rejected code shows the server message and reopens the dialog, so the chain
 * continues only after activation succeeds.
 */
package com.torletra.sdk.common.chain;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.torletra.sdk.common.R;
import com.torletra.sdk.common.entity.Status;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.HandlerUtil;
import com.torletra.sdk.common.util.ResUtil;

public final class ActivationChain extends StatusChain {
    public ActivationChain(Context context) {
        super(context);
    }

    private void activate(String activationCode) {
        Hud.showLoading(getContext());
        HttpClient.getInstance().useActivationCode(activationCode, new HttpCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                // On a network error the dialog is shown again, so the user can retry.
                Hud.dismissLoading();
                Hud.showToast(getContext(), ResUtil.getString("sl_network_error"));
                HandlerUtil.getDefaultHandler().post(() -> showActivateDialog());
            }

            @Override
            public void onResponse(Request request, HttpEntity entity) {
                Hud.dismissLoading();
                if (!entity.isOk()) {
                    Hud.showToast(getContext(), entity.getMessage());
                    HandlerUtil.getDefaultHandler().post(() -> showActivateDialog());
                    return;
                }

                // Passes on the status saved by run; the response is only checked for success.
                onNext(getStatus());
            }
        });
    }

    /**
     * Rejects only null or empty text; a code of spaces passes and reaches the server.
     */
    private boolean isValidCode(String activationCode) {
        return !TextUtils.isEmpty(activationCode);
    }

    /**
     * Falls back to the built-in hint when the server sends no message; the title is used as
     * given, even if empty.
     */
    private void showActivateDialog() {
        Status.Activation activation = getStatus().getActivation();
        String title = activation.getTitle();

        String message = activation.getMessage();
        if (TextUtils.isEmpty(message)) {
            message = ResUtil.getString("sl_input_activation_code_hint");
        }

        SLAlertDialog.newBuilder(getContext())
            .setContentView(R.layout.sl_dialog_alert_activation_code)
            .setTitle(title)
            .setMessage(message)
            .setConfirmButton(null, new SLAlertDialog.OnClickListener() {
                @Override
                public void onClick(SLAlertDialog dialog, int which) {
                    EditText etActivationCode = dialog.getContentView().findViewById(R.id.et_activation_code);
                    String activationCode = etActivationCode.getText().toString();
                    if (!isValidCode(activationCode)) {
                        Hud.showToast(getContext(), ResUtil.getString("sl_input_activation_code_hint"));
                        return;
                    }

                    activate(activationCode);
                }

                @Override
                public boolean shouldDismiss(SLAlertDialog dialog) {
                    EditText etActivationCode = dialog.getContentView().findViewById(R.id.et_activation_code);
                    String activationCode = etActivationCode.getText().toString();
                    return isValidCode(activationCode);
                }
            })
            .build()
            .show();
    }

    @Override
    public void run(Status status) {
        // Must run first, so getStatus() returns this status when the dialog and request callbacks
        // use it later.
        super.run(status);

        // Without activation info the chain simply continues.
        Status.Activation activation = status.getActivation();
        // Any activation status other than 1 means not activated.
        boolean isActivated = null == activation || activation.isActivated();
        if (isActivated) {
            onNext(status);
            return;
        }

        HandlerUtil.getDefaultHandler().post(() -> showActivateDialog());
    }
}

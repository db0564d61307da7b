/*
 * Final step of the phone bind or change chain. It turns the collected PhoneBindInfo into an
 * update-user request sent through ChainHelper.updateUser. Loading is shown before sending, and
 * PhoneUpdateCallback dismisses it, reports the number and closes the flow's dialogs.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;

import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.ui.DialogManager;

import java.util.HashMap;

/**
 * Sends the bind or change request; changingPhone chooses the update type, the params and the
 * reported number.
 */
public final class PhoneChangeChain extends PhoneStepChain {
    public final boolean changingPhone;
    public final Context context;
    public final Callback callback;
    public final DialogManager dialogManager;

    public PhoneChangeChain(boolean changingPhone, Context context, Callback callback, DialogManager dialogManager) {

        this.changingPhone = changingPhone;
        this.context = context;
        this.callback = callback;
        this.dialogManager = dialogManager;
    }

    @Override
    public void run(PhoneBindInfo phoneBindInfo) {
        // Example: changingPhone true gives type 5, reports newPhoneNumber and sends old_phone,
        // old_phone_code, phone and phone_code. False gives type 4 and sends only phone and
        // phone_code, taken from phoneNumber and code.
        int updateType = changingPhone ? 5 : 4;
        String phone = changingPhone ? phoneBindInfo.newPhoneNumber : phoneBindInfo.phoneNumber;

        HashMap<String, String> params = new HashMap<>();
        if (changingPhone) {
            params.put("old_phone", phoneBindInfo.phoneNumber);
            params.put("old_phone_code", phoneBindInfo.code);
            params.put("phone", phoneBindInfo.newPhoneNumber);
            params.put("phone_code", phoneBindInfo.newCode);
        } else {
            params.put("phone", phoneBindInfo.phoneNumber);
            params.put("phone_code", phoneBindInfo.code);
        }

        // Shown before the request, so it is up while the call is in flight.
        Hud.showLoading(context);
        ChainHelper.updateUser(updateType, params, new PhoneUpdateCallback(this, phone));
    }




}

/*
 * Main login screen: the user types a phone number, accepts the linked policies and continues, or
 * chooses guest, one-key or third-party login. The phone path validates the input and calls
 * user/check through PhoneCheckCallback. onPhoneChecked then routes to a password or SMS dialog.
 * Third-party login goes through OtherLoginDialog and LoginDialogListener to dispatchLogin, which
 * forwards to the registered ThirdPartyAuth of the chosen type.
 */
package com.torletra.sdk.platform.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.auth.AuthCallback;
import com.torletra.sdk.platform.auth.AuthRegistry;
import com.torletra.sdk.platform.auth.ThirdPartyAuth;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.common.AccountManager;
import com.torletra.sdk.platform.common.CallbackDispatcher;
import com.torletra.sdk.platform.common.PlatformHolder;
import com.torletra.sdk.platform.entity.AccountStatusInfo;
import com.torletra.sdk.platform.entity.ResourceIcon;
import com.torletra.sdk.platform.entity.SLPAccount;
import com.torletra.sdk.platform.framework.SLPErrors;
import com.torletra.sdk.platform.ui.base.ContentDialog;
import com.torletra.sdk.platform.ui.common.WebViewDialog;
import com.torletra.sdk.platform.ui.weight.SLPButtonEditText;
import com.torletra.sdk.platform.ui.weight.SLPCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LoginMainDialog extends ContentDialog {

        public SLPButtonEditText phoneEditText;
        public SLPCheckBox policyCheckBox;
        /**
         * Counts taps on the version label; it is reset to zero each time the game info toast
         * appears.
         */
        public int versionClickCount = 0;

        public LoginMainDialog(Context context) {
                super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.slp_dialog_content_main_login);
                initViews();
        }

        public final void initViews() {
                setBackHidden(true);
                phoneEditText = findViewById(R.id.et_phone);
                // With one-key login disabled, the button inside the phone field is hidden instead
                // of wired.
                if(LoginManager.instance.oneKeyButtonEnabled) {
                        phoneEditText.getButton().setOnClickListener(v -> onOneKeyLoginClick(v));
                } else {
                        phoneEditText.setButtonHidden(true);
                }
                findViewById(R.id.btn_next).setOnClickListener(v -> onNextClick(v));
                String version = ResUtil.getString("slp_version") + ResUtil.getString("slp_sdk_version");
                TextView versionView = findViewById(R.id.tv_version);
                versionView.setText(version);
                versionView.setOnClickListener(v -> onVersionClick(v));
                // The policy sentence is kept as segments so each link can be found by its index.
                // Joined, they read: have read and agree to the user agreement, the platform
                // agreement and the privacy policy.
                String[] texts = new String[]{
                        "已阅读并同意", "用户协议", "、", "平台协议", "和", "隐私政策"
                };
                StringBuilder builder = new StringBuilder();
                for (String text : texts) {
                        builder.append(text);
                }
                SpannableString text = new SpannableString(builder.toString());
                // Segments 1, 3 and 5 map to the three URLs from the init config. Segments without
                // an entry stay plain text.
                Map<Integer, String> urls = new HashMap<Integer, String>() {
                        {
                                put(1, AppContext.getInstance().getInitConfig().getRegisterPolicyUrl());
                                put(3, AppContext.getInstance().getInitConfig().getUserPolicyUrl());
                                put(5, AppContext.getInstance().getInitConfig().getPrivacyPolicyUrl());
                        }
                };
                // start holds the character offset of the current segment. Lengths 6, 4, 1, 4, 1
                // and 4 give link spans 6..10, 11..15 and 16..20 in a 20-character string.
                for (int index = 0, start = 0; index < texts.length; index++) {
                        String textItem = texts[index];
                        if (!urls.containsKey(index)) {
                                start += textItem.length();
                                continue;
                        }
                        // A fixed copy of the index for the anonymous span, since the loop
                        // variable keeps changing.
                        int linkIndex = index;
                        ClickableSpan span = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                        // Opens the segment's URL in a web view dialog titled with
                                        // that segment's own text.
                                        WebViewDialog.showUrl(getContext(), urls.get(linkIndex), texts[linkIndex]);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                        ds.setColor(ResUtil.getColor("slp_text_color_red"));
                                        // Links are drawn in the red theme color without the
                                        // default underline.
                                        ds.setUnderlineText(false);
                                }
                        };
                        // Arguments are evaluated left to right, so the span starts at the old
                        // start and ends at start after it has moved past this segment.
                        text.setSpan(span, start, start += textItem.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                policyCheckBox = findViewById(R.id.cb_policy);
                policyCheckBox.setText(text);
                Button guestButton = findViewById(R.id.btn_guest_login);
                // INVISIBLE hides the guest button but keeps its layout space.
                guestButton.setVisibility(AppContext.getInstance().getInitConfig().isGuestLoginEnabled() ? View.VISIBLE : View.INVISIBLE);
                guestButton.setOnClickListener(v -> onGuestLoginClick(v));
                Button otherLoginButton = findViewById(R.id.btn_other_login);
                String otherLoginText = otherLoginButton.getText().toString();
                SpannableString otherLoginString = new SpannableString(otherLoginText);
                // Underlines the button's text from the layout by wrapping it in a span.
                otherLoginString.setSpan(new UnderlineSpan(), 0, otherLoginText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                otherLoginButton.setText(otherLoginString);
                otherLoginButton.setOnClickListener(v -> onOtherLoginClick(v));
                // The third-party option shows only when at least one auth is registered.
                otherLoginButton.setVisibility(AuthRegistry.instance.auths.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }

        private void onVersionClick(View v) {
                versionClickCount++;
                // The taps need not be quick. The counter persists, and every third tap shows the
                // game info toast.
                if (versionClickCount >= 3){
                        Hud.showToast(getContext(), AppContext.getInstance().getGameInfo().toToastString());
                        versionClickCount = 0;
                }
        }

        private void onGuestLoginClick(View v) {
                if (!policyCheckBox.checked) {
                        Hud.showToast(getContext(), R.string.slp_not_agree_privacy_policy);
                } else {
                        Hud.showLoading(getContext());
                        ChainHelper.userLogin(6, null, new GuestLoginCallback(this));
                }
        }

        private void onOtherLoginClick(View v) {
                showOtherLoginOptions();
        }

        private void onOneKeyLoginClick(View v) {
                // This dialog is closed before LoginManager starts the one-key flow.
                dismiss();
                LoginManager.instance.startOneKeyLogin();
        }

        private void onNextClick(View v) {
                String phone = phoneEditText.getText();
                // Checks run in order and stop at the first failure, each with its own toast:
                // empty, contains a space, wrong length, policy not accepted.
                if (TextUtils.isEmpty(phone)) {
                        Hud.showToast(getContext(), R.string.slp_phone_number_cannot_be_empty);
                        return;
                }
                if (phone.contains(" ")) {
                        Hud.showToast(getContext(), R.string.slp_phone_number_cannot_contain_empty);
                        return;
                }
                // The required length comes from an integer resource, and the number must match it
                // exactly.
                int phoneLength = ResUtil.getInteger("slp_phone_number_length");
                if (phoneLength != phone.length()) {
                        Hud.showToast(getContext(), R.string.slp_phone_number_invalid);
                        return;
                }
                if (!policyCheckBox.checked) {
                        Hud.showToast(getContext(), R.string.slp_not_agree_privacy_policy);
                        return;
                }
                // PhoneCheckCallback clears this loading HUD on either outcome.
                Hud.showLoading(getContext());
                PhoneCheckCallback callback = new PhoneCheckCallback(this, phone);
                HttpClient.getInstance().userRequestWithPath("user/check").
                        addParam("account", phone).
                        build().
                        execute(callback);
        }

        public final void onPhoneChecked(String phone, AccountStatusInfo info) {
                // Routing is posted through the dialog's handler rather than run inside the
                // network callback.
                handler.post(() -> routeLogin(info, phone));
        }

        private void routeLogin(AccountStatusInfo info, String phone) {
                // A null info, an unknown account, or an account without a password all lead to
                // the SMS dialog. Only an existing account with a password gets the password
                // dialog.
                if (null != info && info.isExists() && info.hasPassword()) {
                        new PasswordLoginDialog(getContext(), phone).show();
                } else {
                        new SmsLoginDialog(getContext(), phone, true).show();
                }
        }

        public final void showOtherLoginOptions() {
                List<ResourceIcon> items = new ArrayList<>();
                // The picker offers a single entry, type 2, with its drawable.
                items.add(new ResourceIcon(2, R.drawable.slp_login_tap));
                // Handles the follow-up request after third-party auth. It clears the HUD and
                // reports errors through AccountManager. On success it closes this dialog and logs
                // in under type 1000.
                HttpCallback httpCallback = new HttpCallback() {
                        @Override
                        public void onResponse(Request request, HttpEntity entity) {
                                Hud.dismissLoading();
                                if (!entity.isOk()) {
                                        AccountManager.instance.showLoginError(entity.getError());
                                        return;
                                }
                                dismiss();
                                SLPAccount account = entity.getDataEntity(SLPAccount.class);
                                AccountManager.instance.login(1000, account);
                        }

                        @Override
                        public void onError(Request request, Throwable error) {
                                Hud.dismissLoading();
                                AccountManager.instance.showLoginError(new SLError(ResUtil.getString("sl_network_error")));
                        }
                };


                // The auth callback is built from this dialog and httpCallback. The picker's
                // choice is passed with it to dispatchLogin.
                AuthCallback authCallback = new LoginDialogListener(this, httpCallback);
                Dialog dialog = new OtherLoginDialog(getContext(), items, item -> dispatchLogin(authCallback, item));
                dialog.show();
        }

        /**
         * Every registered auth whose type equals the item's type gets login with the platform
         * activity. With no match, nothing is started and no callback fires.
         */
        public static void dispatchLogin(AuthCallback caller, ResourceIcon item) {
                AuthRegistry registry = AuthRegistry.instance;
                Activity activity = PlatformHolder.instance.getActivity();
                int targetType = item.type;

                // 根据类型分发授权请求
                for (ThirdPartyAuth auth : registry.auths) {
                        if (auth.getType() == targetType) {
                                auth.login(activity, caller);
                        }
                }
        }

        @Override
        public void closeWithCallback() {
                super.closeWithCallback();
                // After the base close logic, a login-cancel error is reported to the game.
                CallbackDispatcher.instance.onLoginFailure(SLPErrors.getLoginCancelError());
        }
}

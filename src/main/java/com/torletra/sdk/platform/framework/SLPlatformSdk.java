/*
 * Singleton facade the game calls for init, login, account switching, payment, the user center,
 * logout and anti-addiction reporting. Each entry point stores the game's listener in the shared
 * CallbackDispatcher and then opens a dialog or fires an HTTP request, and results return to the
 * game through those stored listeners. init must run first: it records the current activity and
 * sets up phone-number authentication when a secret is configured. It also holds back OAID, the
 * init-success callback and extra auth providers until the policy is accepted. login and
 * accountSwitch each clear the other's listener, and pay and showUserCenter require a logged-in
 * account.
 */
package com.torletra.sdk.platform.framework;

import android.app.Activity;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.common.entity.InitConfig;
import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.DeviceUtil;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.common.util.SPUtil;
import com.torletra.sdk.platform.auth.AuthRegistry;
import com.torletra.sdk.platform.auth.TapTapAuth;
import com.torletra.sdk.platform.common.AccountManager;
import com.torletra.sdk.platform.common.CallbackDispatcher;
import com.torletra.sdk.platform.common.PlatformHolder;
import com.torletra.sdk.platform.entity.AccountInfo;
import com.torletra.sdk.platform.entity.AccountStorage;
import com.torletra.sdk.platform.entity.SLPPayInfo;
import com.torletra.sdk.platform.event.EventHolder;
import com.torletra.sdk.platform.framework.callback.AccountSwitchListener;
import com.torletra.sdk.platform.framework.callback.ExitListener;
import com.torletra.sdk.platform.framework.callback.InitListener;
import com.torletra.sdk.platform.framework.callback.LoginListener;
import com.torletra.sdk.platform.framework.callback.LogoutListener;
import com.torletra.sdk.platform.framework.callback.OnEventListener;
import com.torletra.sdk.platform.framework.callback.PayListener;
import com.torletra.sdk.platform.framework.callback.UserCenterListener;
import com.torletra.sdk.platform.ui.login.LoginHistoryDialog;
import com.torletra.sdk.platform.ui.login.LoginManager;
import com.torletra.sdk.platform.ui.login.PermissionDialog;
import com.torletra.sdk.platform.ui.login.PolicyDialog;
import com.torletra.sdk.platform.ui.login.PreLoginHandler;
import com.torletra.sdk.platform.ui.login.TokenResultHandler;
import com.torletra.sdk.platform.ui.pay.PayDialog;
import com.torletra.sdk.platform.ui.usercenter.UserCenterDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class SLPlatformSdk {

    private static final SLPlatformSdk sInstance = new SLPlatformSdk();

    public static SLPlatformSdk getInstance() {
        return sInstance;
    }

    private SLPlatformSdk() {
    }

    /**
     * Reads the saved account list from the "accounts" preference. With no saved accounts it falls
     * back to an ordinary login; otherwise it shows the history dialog for the first entry.
     */
    public void accountSwitch(Activity activity, AccountSwitchListener listener) {
        List<AccountStorage> list = null;
        String json = SPUtil.standard().getString("accounts");
        if (!TextUtils.isEmpty(json)) {
            JSONArray array = null;
            try {
                array = new JSONArray(json);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            list = JsonBean.from(array, AccountStorage.class);
        }
        // list is null when the preference is empty, and both a null and an empty list lead to a
        // fresh login.
        if (list == null || list.isEmpty()) {
            login(activity, listener);
        } else {
            CallbackDispatcher dispatcher = CallbackDispatcher.instance;
            // Clears the login listener so the switch result reaches only accountSwitchListener.
            dispatcher.loginListener = null;
            dispatcher.accountSwitchListener = listener;
            // Only the first stored entry is offered, so the order of the stored list decides
            // which account is shown.
            new LoginHistoryDialog(activity, list.get(0)).show();
        }
    }

    /**
     * The version string comes from a string resource, not from code.
     */
    public String getVersion() {
        return ResUtil.getString("slp_sdk_version");
    }

    public void init(Activity activity, InitListener initListener, LogoutListener logoutListener, ExitListener exitListener) {
        // 设置当前Activity
        PlatformHolder holder = PlatformHolder.instance;
        // A weak reference, so the holder does not keep the activity alive after it is destroyed.
        holder.activityRef = new WeakReference<>(activity);
        {
            CallbackDispatcher dispatcher = CallbackDispatcher.instance;
            dispatcher.initListener = initListener;
            dispatcher.logoutListener = logoutListener;
            dispatcher.exitListener = exitListener;
        }
        LoginManager loginManager = LoginManager.instance;
        // The manager keeps the application context rather than the activity.
        loginManager.context = activity.getApplicationContext();
        // 号码认证
        if (!TextUtils.isEmpty(loginManager.getAuthSecret())) {
            TokenResultHandler tokenHandler = new TokenResultHandler(loginManager);
            loginManager.tokenListener = tokenHandler;
            PhoneNumberAuthHelper authHelper = PhoneNumberAuthHelper.getInstance(loginManager.context, tokenHandler);
            loginManager.authHelper = authHelper;
            // When getInstance gives null, these steps are skipped and authHelper is left null.
            if (authHelper != null) {
                // Library logging follows the debugging flag, so setDebugging has to be called
                // before init to affect it.
                authHelper.getReporter().setLoggerEnable(holder.debugging);
                loginManager.authHelper.setAuthSDKInfo(loginManager.getAuthSecret().trim());
                loginManager.authHelper.checkEnvAvailable(2);
                loginManager.authHelper.setAuthListener(loginManager.tokenListener);
                // Pre-loads the login page, and the outcome goes to PreLoginHandler.
                loginManager.authHelper.accelerateLoginPage(3000, new PreLoginHandler(loginManager));
            }
        }
        // The policy flow runs on the UI thread because it may show a dialog.
        activity.runOnUiThread(() -> {
            // onAccepted initializes OAID, reports policy_agreed once (guarded by a preference
            // flag), signals init success and then registers extra auth providers. onRejected asks
            // the game to exit.
            final PolicyDialog.PolicyListener policyListener = new PolicyDialog.PolicyListener() {
                @Override
                public void onAccepted() {
                    // 获取OAID
                    PlatformHolder.instance.oaidHelper.init(activity);
                    // 仅上报1次
                    if (!SPUtil.standard().getBoolean("policy_agreed_tracked")) {
                        // 获取OAID后再上报
                        DeviceUtil.getInstance().getOaid((String oaid) -> {
                            // The listener is read when the callback runs, so a listener set later
                            // through setOnEventListener still receives the event.
                            OnEventListener listener = CallbackDispatcher.instance.onEventListener;
                            if (listener != null) {
                                listener.onEvent("policy_agreed", null);
                            }
                        });
                        // The flag is set outside the OAID callback, so recording it does not
                        // depend on that callback running.
                        SPUtil.standard().set("policy_agreed_tracked", true);
                    }
                    // Init success is reported on every accepted init, and before the auth
                    // providers are registered.
                    InitListener callback = CallbackDispatcher.instance.initListener;
                    if (callback != null) {
                        callback.onInitSuccess();
                    }
                    // 其它登录初始化
                    AuthRegistry registry = AuthRegistry.instance;
                    // A TapTapAuth is added only when the init config has auth params with a
                    // non-empty TapTap client id.
                    InitConfig.AuthParams authParams = AppContext.getInstance().getInitConfig().getAuthParams();
                    if (authParams != null) {
                        InitConfig.AuthParams.TapTap tapTap = authParams.getTapTap();
                        if (tapTap != null && !TextUtils.isEmpty(tapTap.getClientId())) {
                            registry.auths.add(new TapTapAuth(activity, tapTap.getClientId()));
                        }
                    }
                }

                @Override
                public void onRejected() {
                    ExitListener callback = CallbackDispatcher.instance.exitListener;
                    if (callback != null) {
                        callback.onExit();
                    }
                }
            };
            // A stored acceptance skips the dialog and runs onAccepted directly.
            if (SPUtil.standard().getBoolean("policy_is_accepted")) {
                policyListener.onAccepted();
            } else {
                new PolicyDialog(activity, policyListener).show();
            }
        });
    }

    /**
     * Takes over the login slot by clearing accountSwitchListener, then starts LoginManager. The
     * permission dialog comes first, but only the first time.
     */
    public void login(Activity activity, LoginListener listener) {
        CallbackDispatcher dispatcher = CallbackDispatcher.instance;
        dispatcher.accountSwitchListener = null;
        dispatcher.loginListener = listener;
        Callback<Boolean> permissionCallback = new Callback<Boolean>() {
            @Override
            public void onResult(Boolean agreed) {
                // The agreed flag is not checked, so login starts either way.
                LoginManager.instance.start(activity);
            }
        };
        // Once the permission dialog has been shown, it is not shown again and login starts at
        // once.
        if (SPUtil.standard().getBoolean("permission_dialog_showed")) {
            permissionCallback.onResult(Boolean.TRUE);
        } else {
            new PermissionDialog(activity, permissionCallback).show();
        }
    }

    public void logout() {
        AccountManager.instance.logout(true);
    }

    /**
     * Uses double-checked locking. The volatile field lets the unsynchronized first check see a
     * fully built instance, and the second check inside the lock stops two threads from each
     * creating one.
     */
    public void onResume(Activity activity) {
        if (EventHolder.instance == null) {
            synchronized (EventHolder.class) {
                if (EventHolder.instance == null) {
                    EventHolder.instance = new EventHolder();
                }
            }
        }
    }

    public void pay(Activity activity, SLPPayInfo payInfo, PayListener listener) {
        // The checks run in order, first for a logged-in account and then for a null payInfo. Each
        // failure shows a toast and returns without touching payListener.
        if (AccountManager.instance.currentAccount == null) {
            Hud.showToast(activity, "用户未登录");
            return;
        }
        if (payInfo == null) {
            Hud.showToast(activity, "支付信息为空");
            return;
        }
        // The listener is stored before the dialog opens so the dialog's result can reach it.
        CallbackDispatcher.instance.payListener = listener;
        new PayDialog(activity, payInfo).show();
    }

    /**
     * 设置是否打印调试日志
     */
    public void setDebugging(boolean debugging) {
        PlatformHolder.instance.debugging = debugging;
    }

    /**
     * 设置埋点事件上报
     */
    public void setOnEventListener(OnEventListener onEventListener) {
        CallbackDispatcher.instance.onEventListener = onEventListener;
    }

    /**
     * 显示账户信息
     */
    public void showUserCenter(Activity activity, UserCenterListener listener) {
        // Without a logged-in account it shows a toast and returns before storing the listener or
        // sending a request.
        if (AccountManager.instance.currentAccount == null) {
            Hud.showToast(activity, "用户未登录");
            return;
        }
        CallbackDispatcher.instance.userCenterListener = listener;
        // The loading indicator stays up until one of the two callbacks dismisses it.
        Hud.showLoading(activity);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onError(Request request, Throwable error) {
                Hud.dismissLoading();
                Hud.showToast(activity, ResUtil.getString("sl_network_error"));
            }

            @Override
            public void onResponse(Request request, HttpEntity entity) {
                Hud.dismissLoading();
                // A response that is not OK shows the server's message and opens no dialog.
                if (!entity.isOk()) {
                    Hud.showToast(activity, entity.getMessage());
                    return;
                }
                AccountInfo info = entity.getDataEntity(AccountInfo.class);
                // The dialog is posted to the UI thread rather than shown directly from the HTTP
                // callback.
                activity.runOnUiThread(() -> new UserCenterDialog(activity, info).show());
            }
        };
        // A successful response body for user/info is mapped to AccountInfo and handed to the user
        // center dialog.
        HttpClient.getInstance().userRequestWithPath("user/info")
                .build()
                .execute(callback);
    }

    /**
     * 防沉迷用户进入游戏
     */
    public void startAntiAddiction() {
        // 已登录时才上报
        if (AccountManager.instance.currentAccount != null) {
            // Reports entry only for a logged-in account. No callback is passed, so the caller
            // learns nothing of the result.
            HttpClient.getInstance().userRequestWithPath("user/wlc_login")
                    .build()
                    .execute(null);
        }
    }
}

/*
 * Singleton that decides which login UI appears and carries the state shared by the login classes.
 * login() reads the saved "accounts" array and takes its first record. With no record, it starts
 * one-key login when a secret is configured and shows the login menu otherwise. An invalid record
 * opens LoginHistoryDialog, and a valid one opens TokenLoginDialog, which later requests a type 2
 * token login through TokenLoginListener. Its public fields are read and written by
 * PreLoginHandler, OneKeyViewDelegate, TokenResultHandler and TokenLoginCallback. start() pins the
 * activity used for dialogs and runs login() on its UI thread.
 */
package com.torletra.sdk.platform.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.entity.InitConfig;
import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.common.util.SPUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.common.AccountManager;
import com.torletra.sdk.platform.common.PlatformHolder;
import com.torletra.sdk.platform.entity.AccountStorage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 大登录管理类
 */
public final class LoginManager {

    /**
     * Other classes in this package reach the shared state through this single instance, for
     * example PreLoginHandler setting prefetchSuccess.
     */
    public static final LoginManager instance = new LoginManager();

    // 上下文
    public Context context;
    /**
     * Set outside this class. While it is null, startOneKeyLogin falls back to the login menu and
     * showLoginMenu skips the one-key page cleanup.
     */
    public PhoneNumberAuthHelper authHelper = null;
    // 是否启动预取号成功
    public boolean prefetchSuccess;
    // 是否显示一键登录按钮（预取号成功后）
    public boolean oneKeyButtonEnabled;
    // 是否允许切换到账号登录模式
    public boolean fallbackEnabled;
    // 点击次数
    public int versionClickCount;
    // 一键授权回调
    public TokenResultListener tokenListener;
    // 上次授权的Activity
    public WeakReference<Activity> activityRef;

    /**
     * 登录入口：优先使用本地缓存的账号，其次一键登录，否则显示登录菜单
     */
    public void login() {
        // Set on every login() call. TokenResultHandler shows the login menu after a failed
        // one-key attempt only while this is true.
        fallbackEnabled = true;
        // 读取上次保存的登录账号信息
        String jsonText = SPUtil.standard().getString("accounts");
        List<AccountStorage> storages = null;

        if (!TextUtils.isEmpty(jsonText)) {
            JSONArray array = null;
            try {
                array = new JSONArray(jsonText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            storages = JsonBean.from(array, AccountStorage.class);
        }
        // 拿出最新的记录
        AccountStorage storage = storages == null || storages.isEmpty() ? null : storages.get(0);

        if (storage == null) {
            // Only whether the secret is non-empty is checked. startOneKeyLogin still falls back
            // to the menu when authHelper is null.
            String authSecret = getAuthSecret();
            if (!TextUtils.isEmpty(authSecret)) {
                // 如果没有本地用户记录且设置了本机一键认证服务，调用一键认证
                startOneKeyLogin();
            } else {
                // 无缓存的账号，显示常规的登录菜单
                showLoginMenu();
            }
            return;
        }

        // A record that fails isValid is not logged in automatically; the user chooses from the
        // history dialog instead.
        if (!storage.isValid()) {
            // 显示登录历史界面
            new LoginHistoryDialog(getCurrentActivity(), storage).show();
            return;
        }

        // 弹出Token授权请求弹窗
        TokenLoginDialog.Listener listener = new TokenLoginListener(this, storage);

        // The dialog waits 2000 ms and then calls listener.onTokenLoginRequest, unless the user
        // switches account first.
        new TokenLoginDialog(getCurrentActivity(), storage, listener).show();
    }

    /**
     * Falls back to the platform's top activity only when no reference was ever set. Once one is
     * set, a collected activity makes this return null.
     */
    public final Activity getCurrentActivity() {
        return activityRef != null ? activityRef.get() : PlatformHolder.instance.getTopActivity();
    }

    /**
     * 设置登录弹出窗的上下文环境
     */
    public void start(Activity activity) {
        // The first non-null activity is kept and reused by later calls until it is collected.
        if (activity != null && (activityRef == null || activityRef.get() == null)) {
            activityRef = new WeakReference<>(activity);
        }
        // login() builds dialogs, so it is posted to the activity's UI thread.
        getCurrentActivity().runOnUiThread(this::login);
    }


    /**
     * 登录错误处理
     */
    public final void onLoginError(AccountStorage storage, SLError error) {
        // Called from the HTTP result in TokenLoginCallback, so the dialog work is posted to the
        // UI thread.
        getCurrentActivity().runOnUiThread(() -> handleLoginError(error, storage));
    }

    /**
     * 登录异常的处理
     */
    private void handleLoginError(SLError error, AccountStorage storage) {
        // 1001：Token失效
        if (1001 == error.getCode()) {
            // For code 1001, the login state is reset and the cached token for the record's
            // channel user id is cleared before the history dialog opens. The toast below is shown
            // for every code.
            PlatformHolder.instance.getLoginState().reset();
            // Token失效，清除缓存的token
            String uid = storage.getAccount().getChannelUserId();
            AccountManager.instance.clearToken(uid);
            // Token失效，弹出登录历史界面
            new LoginHistoryDialog(getCurrentActivity(), storage).show();
        } else {
            // 登录接口异常时，切换到登录菜单
            showLoginMenu();
        }
        // 提示登录异常信息
        Hud.showToast(getCurrentActivity(), error.getMessage());
    }

    /**
     * 弹出登录菜单
     */
    public final void showLoginMenu() {
        // Hides any loading indicator left over from a token or one-key attempt before the menu
        // appears.
        Hud.dismissLoading();

        // Closes the one-key page and detaches the token listener, so no later token result
        // reaches TokenResultHandler once the menu is up.
        if (authHelper!=null) {
            authHelper.hideLoginLoading();
            authHelper.quitLoginPage();
            authHelper.setAuthListener(null);
        }
        // 显示登录菜单窗
        LoginMainDialog loginDialog = new LoginMainDialog(getCurrentActivity());
        loginDialog.show();
    }

    /**
     * 打开基于运营商授权的一键登录认证窗口
     */
    public void startOneKeyLogin() {
        if (authHelper == null) {
            // 一键登录不可用，直接显示登录菜单
            showLoginMenu();
            return;
        }

        // 清空原有的一键授权登录配置
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        // 加载自定义ui
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.slp_dialog_login_one_key, new OneKeyViewDelegate(this))
                .build()
        );
        // UI界面样式
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                // 用户协议 、隐私协议
                .setAppPrivacyOne(ResUtil.getString("slp_user_policy"), AppContext.getInstance().getInitConfig().getUserPolicyUrl())
                .setAppPrivacyTwo(ResUtil.getString("slp_privacy_policy"), AppContext.getInstance().getInitConfig().getPrivacyPolicyUrl())
                .setAppPrivacyColor(ResUtil.getColor("slp_text_color_normal"), ResUtil.getColor("slp_text_color_red"))
                // 控件隐藏
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                // 状态栏
                .setLightColor(true)
                .setWebViewStatusBarColor(Color.TRANSPARENT)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                // Web
                .setWebNavTextSizeDp(20)
                // 手机号码
                .setNumberSizeDp(20)
                .setNumberColor(ResUtil.getColor("slp_text_color_normal"))
                .setNumFieldOffsetY(65)
                // 登录按钮
                .setLogBtnOffsetY(130)
                .setLogBtnBackgroundDrawable(ResUtil.getDrawable("slp_shape_btn_black"))
                .setLogBtnText(ResUtil.getString("slp_local_phone_number_one_key_login"))
                .setLogBtnWidth(350)
                .setLogBtnHeight(30)
                .setLogBtnTextSizeDp(12)
                // 页面跳转动画
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                // 隐私条款
                .setPrivacyBefore(ResUtil.getString("slp_one_key_login_policy_prefix"))
                .setPrivacyOffsetY(190)
                // 自定义复选框
                .setCheckboxHidden(false)
                .setCheckBoxHeight(16)
                .setCheckBoxWidth(16)
                .setUncheckedImgDrawable(ResUtil.getDrawable("slp_cb_normal"))
                .setCheckedImgDrawable(ResUtil.getDrawable("slp_cb_checked"))
                // 自定义弹出窗
                .setDialogWidth(460)
                .setDialogHeight(310)
                .setDialogBottom(false)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .create()
        );
        // Loading is shown only while the prefetch has not succeeded. TokenResultHandler dismisses
        // it in both its success and failure callbacks.
        if (!prefetchSuccess) {
            // 如果未完成预取号，开启loading
            Hud.showLoading(getCurrentActivity());
        }
        // The listener is attached before the token request, so the result of getLoginToken goes
        // to whatever tokenListener holds.
        authHelper.setAuthListener(tokenListener);
        // 5000 is passed as the timeout for the token request.
        authHelper.getLoginToken(getCurrentActivity(), 5000);
    }

    // 读取一键登录的密钥
    public final String getAuthSecret() {
        // Returns null when the auth params, the one-key config or the secret is missing or empty.
        // Otherwise it returns the secret.
        InitConfig initConfig = AppContext.getInstance().getInitConfig();
        InitConfig.AuthParams authParams = initConfig.getAuthParams();
        if (authParams != null) {
            // 获取一键登录配置
            InitConfig.AuthParams.OneKeyLogin oneKeyLogin = authParams.getOneKeyLogin();
            if (oneKeyLogin != null) {
                // 获取SecretKey串
                String authSecret = oneKeyLogin.getAuthSecret();
                if (!TextUtils.isEmpty(authSecret)) {
                    return oneKeyLogin.getAuthSecret();
                }
            }
        }
        return null;
    }

    // Token登录弹窗的回调，持有登录管理类和待登录的账号记录
    static class TokenLoginListener implements TokenLoginDialog.Listener {

        final LoginManager manager;
        final AccountStorage storage;

        TokenLoginListener(LoginManager manager, AccountStorage storage) {
            this.manager = manager;
            this.storage = storage;
        }

        @Override
        public void onSwitchAccountClick(AccountStorage storage) {
            new LoginHistoryDialog(manager.getCurrentActivity(), storage).show();
        }

        @Override
        public void onTokenLoginRequest(AccountStorage storage) {
            HashMap<String, String> params = new HashMap<>();
            // The token request sends three values: game_uid from the user id, uid from the
            // channel user id, and the cached token.
            params.put("game_uid", storage.getAccount().getUserId());
            params.put("uid", storage.getAccount().getChannelUserId());
            params.put("token", storage.getAccount().getToken());

            Hud.showLoading(manager.getCurrentActivity());

            // Login type 2 is the token login. The loading shown above is dismissed in
            // TokenLoginCallback.
            ChainHelper.userLogin(2, params, new TokenLoginCallback(this));
        }
    }
}

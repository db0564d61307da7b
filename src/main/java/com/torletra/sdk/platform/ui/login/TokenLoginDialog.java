/*
 * Shows a non-cancelable dialog at the top of the screen naming the cached account that is being
 * logged in. Two seconds after onCreate it dismisses itself and calls
 * listener.onTokenLoginRequest. The switch button cancels that pending call, dismisses, and calls
 * listener.onSwitchAccountClick instead. onStop removes any pending callback, so every way of
 * closing the dialog also cancels the delayed request.
 */
package com.torletra.sdk.platform.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.entity.AccountStorage;

/**
 * Token登录时显示的弹窗
 */
public final class TokenLoginDialog extends Dialog {

    // 本地缓存的账号记录
    public final AccountStorage storage;
    // Token登录回调

    public final Listener listener;
    // 用于延迟发起Token授权登录请求
    public Handler handler = new Handler();

    public TokenLoginDialog(Context context, AccountStorage storage, Listener listener) {
        super(context);
        this.storage = storage;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_token_login);
        // The back key and outside touches cannot close it, so only the switch button or the timed
        // request closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // 覆盖居上
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP;
        window.setWindowAnimations(ResUtil.getStyle("SLPAnimationTokenLogin"));

        // 根据已缓存的账号的登录类型显示图标
        Drawable icon = ChainHelper.getLoginIcon(storage.getLoginType());
        // When no icon matches the login type, the layout's default image is kept.
        if (icon != null) {
            ImageView ivIcon = findViewById(R.id.iv_icon);
            ivIcon.setImageDrawable(icon);
        }

        // 显示本地缓存的用户昵称
        TextView tvText = findViewById(R.id.tv_text);
        // The format string takes the cached nickname as its single argument.
        tvText.setText(String.format(ResUtil.getString("slp_logging_in_format"), storage.getAccount().getNickName()));

        // 账户切换
        View btnSwitch = findViewById(R.id.btn_account_switch);
        btnSwitch.setOnClickListener(this::onSwitchAccountClick);

        // 暂停2秒后发起Token登录请求
        handler.postDelayed(this::requestTokenLogin, 2000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears every pending message and drops the handler, so the delayed request cannot fire
        // after the dialog has stopped.
        if (handler != null) {
            // 关闭的时候停止回调
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // 点击账号切换，显示历史登录账号
    private void onSwitchAccountClick(View v) {
        // 取消延迟的登录操作
        handler.removeCallbacksAndMessages(null);
        // 消失当前窗口
        dismiss();
        // 显示历史账号登录弹窗
        listener.onSwitchAccountClick(storage);
    }

    // 执行请求Token授权登录
    private void requestTokenLogin() {
        // 关闭弹窗
        dismiss();
        // Token登录回调
        listener.onTokenLoginRequest(storage);
    }

    /**
     * Implemented by TokenLoginListener. Each method is called right after this dialog dismisses.
     */
    public interface Listener {
        /**
         * Both methods receive the dialog's own record.
         */
        void onSwitchAccountClick(AccountStorage storage);

        void onTokenLoginRequest(AccountStorage storage);
    }
}

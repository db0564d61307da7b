/*
 * Singleton registry of the game's listeners, filled by direct field assignment and read by
 * platform code when results are ready. Login results go through getLoginListener, so an
 * account-switch listener, when set, takes precedence over the plain login listener.
 */
package com.torletra.sdk.platform.common;

import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.platform.framework.callback.AccountSwitchListener;
import com.torletra.sdk.platform.framework.callback.ExitListener;
import com.torletra.sdk.platform.framework.callback.InitListener;
import com.torletra.sdk.platform.framework.callback.LoginListener;
import com.torletra.sdk.platform.framework.callback.LogoutListener;
import com.torletra.sdk.platform.framework.callback.OnEventListener;
import com.torletra.sdk.platform.framework.callback.PayListener;
import com.torletra.sdk.platform.framework.callback.UserCenterListener;

/**
 * Holds the game's listeners. Only one of loginListener and accountSwitchListener is set at a
 * time; login results go to that one.
 */
public final class CallbackDispatcher {

    public static final CallbackDispatcher instance = new CallbackDispatcher();

    public InitListener initListener;
    public LogoutListener logoutListener;
    public ExitListener exitListener;
    public LoginListener loginListener;
    /**
     * Returned as a LoginListener by getLoginListener, so a switch listener receives the same
     * login callbacks.
     */
    public AccountSwitchListener accountSwitchListener;
    public PayListener payListener;
    public UserCenterListener userCenterListener;
    public OnEventListener onEventListener;

    private CallbackDispatcher() {
    }

    /**
     * The listener that the current login or account switch reports to, or null.
     */
    public LoginListener getLoginListener() {
        // Example: with both listeners set, only the switch listener hears the result and
        // loginListener hears nothing.
        return accountSwitchListener != null ? accountSwitchListener : loginListener;
    }

    public void onLoginFailure(SLError error) {
        LoginListener listener = getLoginListener();
        // With no listener registered, the failure is dropped without notice.
        if (listener != null) {
            listener.onLoginFailure(error);
        }
    }
}

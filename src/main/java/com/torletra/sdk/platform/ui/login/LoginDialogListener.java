/*
 * Both fields are public, final and set once at construction; the class adds no methods, so its
 * AuthCallback behaviour is whatever that interface itself supplies.
 */
package com.torletra.sdk.platform.ui.login;

import android.app.Dialog;

import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.platform.auth.AuthCallback;

/**
 * Hands a third-party login the login dialog it started from and the callback for the server's
 * reply.
 */
public final class LoginDialogListener implements AuthCallback {

    public final Dialog dialog;
    public final HttpCallback httpCallback;

    public LoginDialogListener(Dialog dialog, HttpCallback httpCallback) {
        this.dialog = dialog;
        this.httpCallback = httpCallback;
    }
}

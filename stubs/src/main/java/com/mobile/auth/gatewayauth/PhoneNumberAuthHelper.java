// Stand-in for the one-key phone-number login service (com.mobile.auth.gatewayauth): no operator
// gateway. Its token simply names this device's line number (TelephonyManager.getLine1Number()) as
// "onekey:<number>", which the stand-in server accepts. All results arrive on the main looper.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class PhoneNumberAuthHelper {

    /** onTokenSuccess: the token is in TokenRet.getToken(). */
    public static final String CODE_SUCCESS = "600000";
    /** onTokenSuccess: the login page is showing (no token yet). */
    public static final String CODE_PAGE_SHOWN = "600001";
    /** onTokenFailed: the login page could not be shown. */
    public static final String CODE_PAGE_FAILED = "600002";
    /** onTokenFailed: this device reports no line number (or may not read it). */
    public static final String CODE_NO_NUMBER = "600007";
    /** onTokenFailed: setAuthSDKInfo was not given a secret. */
    public static final String CODE_NO_SECRET = "600017";
    /** onTokenSuccess from checkEnvAvailable: one-key login can work here. */
    public static final String CODE_ENV_AVAILABLE = "600024";
    /** onTokenFailed: the user closed the login page (back key). */
    public static final String CODE_USER_CANCEL = "700000";

    /** The prefix of every token; the rest is the line number. */
    public static final String TOKEN_PREFIX = "onekey:";

    private static PhoneNumberAuthHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private volatile Context context;
    private volatile TokenResultListener listener;
    private volatile String secret;
    private volatile AuthRegisterXmlConfig xmlConfig;
    private volatile AuthUIConfig uiConfig;
    // Main thread only. Each shown or quit page bumps the session, so stale results are dropped.
    private Dialog page;
    private int session;

    private PhoneNumberAuthHelper() {
    }

    /** One helper per process; each call replaces the listener and, if given, the context. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        if (context != null) {
            Context app = context.getApplicationContext();
            instance.context = app != null ? app : context;
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /**
     * Any non-blank secret is accepted in this stub; the real SDK parses the secret and reports a
     * failure when it cannot use it.
     */
    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
        log("secret " + (isEmpty(secret) ? "cleared" : "set"));
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        this.xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        this.xmlConfig = null;
    }

    /** The stand-in has no view configs; there is nothing to remove. */
    public void removeAuthRegisterViewConfig() {
    }

    /** Reports through the auth listener: CODE_ENV_AVAILABLE, or a failure (no secret, no number). */
    public void checkEnvAvailable(final int type) {
        // The type argument only reaches the log here, and no SIM or mobile-data check is made;
        // the real SDK checks the cellular environment before it reports 600024.
        main.post(() -> {
            String failure = failure(lineNumber(context));
            TokenResultListener l = listener;
            log("checkEnvAvailable(" + type + ") -> " + (failure == null ? CODE_ENV_AVAILABLE : failure));
            if (l == null) {
                return;
            }
            if (failure != null) {
                l.onTokenFailed(failure);
            } else {
                l.onTokenSuccess(json(CODE_ENV_AVAILABLE, "one-key login is available", null, vendor(context)));
            }
        });
    }

    /** Prefetch: onTokenSuccess(vendor) when a number can be had, else onTokenFailed(vendor, TokenRet JSON). */
    public void accelerateLoginPage(int timeoutMs, final PreLoginResultListener preListener) {
        // The timeout is ignored in this stub, so the prefetch never fails for taking too long;
        // the real SDK reports a failure when its prefetch times out.
        main.post(() -> {
            String vendor = vendor(context);
            String failure = failure(lineNumber(context));
            log("accelerateLoginPage -> " + (failure == null ? "ok " + vendor : failure));
            if (preListener == null) {
                return;
            }
            if (failure != null) {
                preListener.onTokenFailed(vendor, failure);
            } else {
                preListener.onTokenSuccess(vendor);
            }
        });
    }

    /**
     * On the main looper: fails without a secret or a line number. Otherwise, when context is an
     * Activity and a layout is registered, shows that layout in a plain Dialog (CODE_PAGE_SHOWN), then
     * reports CODE_SUCCESS with token "onekey:" + line number. The timeout is not used.
     */
    public void getLoginToken(final Context pageContext, int timeoutMs) {
        main.post(() -> {
            Context c = pageContext != null ? pageContext : context;
            final String number = lineNumber(c);
            String failure = failure(number);
            if (failure != null) {
                log("getLoginToken -> " + failure);
                TokenResultListener l = listener;
                if (l != null) {
                    l.onTokenFailed(failure);
                }
                return;
            }
            final String vendor = vendor(c);
            AuthRegisterXmlConfig config = xmlConfig;
            if (c instanceof Activity && config != null) {
                String pageFailure = showPage((Activity) c, config);
                TokenResultListener l = listener;
                if (pageFailure != null) {
                    log("getLoginToken -> " + pageFailure);
                    if (l != null) {
                        l.onTokenFailed(pageFailure);
                    }
                    return;
                }
                if (l != null) {
                    l.onTokenSuccess(json(CODE_PAGE_SHOWN, "login page shown", null, vendor));
                }
            } else {
                dismissPage();
            }
            final int tokenSession = session;
            // In this stub, the token follows on the next main-looper turn with no tap from the
            // user. The real SDK hands out the 600000 token only after the user presses the login
            // button on its page.
            main.post(() -> {
                TokenResultListener l = listener;
                if (tokenSession != session || l == null) {
                    return; // page quit or cancelled, or nobody listening
                }
                String token = TOKEN_PREFIX + number;
                log("getLoginToken -> " + CODE_SUCCESS + " " + token);
                l.onTokenSuccess(json(CODE_SUCCESS, "token obtained", token, vendor));
            });
        });
    }

    /** Nothing visible to hide in the stand-in. */
    public void hideLoginLoading() {
    }

    /** Closes the login page (without reporting a cancel). */
    public void quitLoginPage() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissPage();
        } else {
            main.post(this::dismissPage);
        }
    }

    private String showPage(Activity activity, AuthRegisterXmlConfig config) {
        dismissPage();
        if (activity.isFinishing()) {
            return json(CODE_PAGE_FAILED, "login page not shown: the activity is finishing", null, null);
        }
        View view;
        try {
            view = LayoutInflater.from(activity).inflate(config.getLayoutId(), null, false);
        } catch (RuntimeException e) {
            return json(CODE_PAGE_FAILED, "login page layout could not be inflated: " + e, null, null);
        }
        // The page here is a Dialog over the caller's activity that holds only the registered
        // layout. The real SDK opens its own authorization page, which shows the masked number and
        // a login button, and places the layout on that page.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener((DialogInterface d) -> {
            if (page != dialog) {
                return;
            }
            page = null;
            session++;
            log("login page cancelled -> " + CODE_USER_CANCEL);
            TokenResultListener l = listener;
            if (l != null) {
                l.onTokenFailed(json(CODE_USER_CANCEL, "login cancelled by the user", null, null));
            }
        });
        AbstractPnsViewDelegate delegate = config.getDelegate();
        if (delegate != null) {
            delegate.attach(activity, view);
            delegate.onViewCreated(view);
        }
        page = dialog;
        dialog.show();
        log("login page shown");
        return null;
    }

    private void dismissPage() {
        session++;
        Dialog d = page;
        page = null;
        if (d != null && d.isShowing()) {
            d.dismiss();
            log("login page closed");
        }
    }

    /** A failure TokenRet JSON, or null when a token could be handed out. */
    private String failure(String number) {
        if (isEmpty(secret)) {
            return json(CODE_NO_SECRET, "no auth secret: setAuthSDKInfo was not called with one", null, null);
        }
        if (number == null) {
            return json(CODE_NO_NUMBER, "this device reports no line number", null, null);
        }
        return null;
    }

    private static String lineNumber(Context c) {
        if (c == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return isEmpty(number) ? null : number.trim();
        } catch (SecurityException e) {
            return null; // no permission to read it: no number
        }
    }

    private static String vendor(Context c) {
        try {
            TelephonyManager tm = c == null ? null : (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getSimOperatorName();
            return isEmpty(name) ? "unknown" : name;
        } catch (RuntimeException e) {
            return "unknown";
        }
    }

    private static String json(String code, String msg, String token, String vendor) {
        return new TokenRet(code, msg, token, vendor).toJsonString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private void log(String text) {
        if (reporter.isLoggerEnable()) {
            System.out.println("[OneKeyAuth] " + text);
        }
    }
}

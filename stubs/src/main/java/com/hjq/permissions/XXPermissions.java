// Stand-in for XXPermissions (com.hjq.permissions, served only from JitPack): asks an Activity for
// runtime permissions and reports the real grant state. Already granted → answered at once; otherwise
// requestPermissions, then a re-check on the next main-looper turn (or, if the activity's window lost
// focus to the system prompt by then, when it regains focus).
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    /** The request code passed to Activity.requestPermissions. */
    public static final int REQUEST_CODE = 0x4A50;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(List<String> permissions) {
        if (permissions != null) {
            for (String p : permissions) {
                add(p);
            }
        }
        return this;
    }

    public XXPermissions permission(String... permissions) {
        return permissions == null ? this : permission(Arrays.asList(permissions));
    }

    private void add(String permission) {
        if (permission != null && !permissions.contains(permission)) {
            permissions.add(permission);
        }
    }

    public void request(OnPermissionCallback callback) {
        final List<String> asked = new ArrayList<>(permissions);
        List<String> missing = new ArrayList<>();
        for (String p : asked) {
            if (!granted(p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            report(asked, callback);
            return;
        }
        new Request(activity, asked, callback).start(missing);
    }

    private boolean granted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Calls onGranted when any are granted, then onDenied when any are denied. */
    private void report(List<String> asked, OnPermissionCallback callback) {
        List<String> grantedList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();
        boolean never = false;
        for (String p : asked) {
            if (granted(p)) {
                grantedList.add(p);
            } else {
                deniedList.add(p);
                if (!activity.shouldShowRequestPermissionRationale(p)) {
                    never = true;
                }
            }
        }
        if (callback == null) {
            return;
        }
        // An empty request counts as all granted.
        if (!grantedList.isEmpty() || deniedList.isEmpty()) {
            callback.onGranted(grantedList, deniedList.isEmpty());
        }
        if (!deniedList.isEmpty()) {
            callback.onDenied(deniedList, never);
        }
    }

    /** One outstanding request: reports exactly once. Main thread only after start. */
    private final class Request implements ViewTreeObserver.OnWindowFocusChangeListener {
        private final Activity activity;
        private final List<String> asked;
        private final OnPermissionCallback callback;
        private View decor;
        private boolean focusLost;
        private boolean done;

        Request(Activity activity, List<String> asked, OnPermissionCallback callback) {
            this.activity = activity;
            this.asked = asked;
            this.callback = callback;
        }

        void start(List<String> missing) {
            Handler main = new Handler(Looper.getMainLooper());
            Runnable ask = () -> {
                if (activity.getWindow() != null) {
                    decor = activity.getWindow().getDecorView();
                    decor.getViewTreeObserver().addOnWindowFocusChangeListener(this);
                }
                // The outcome is read by re-checking grant state on the next main-looper turn or
                // when focus returns; the real XXPermissions gets onRequestPermissionsResult
                // through a fragment it attaches.
                activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
                // The re-check: unless the system prompt has taken the window's focus by then,
                // the answer is read now; otherwise it is read when focus comes back.
                main.post(() -> {
                    if (!focusLost) {
                        finish();
                    }
                });
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ask.run();
            } else {
                main.post(ask);
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            if (!hasFocus) {
                focusLost = true;
            } else if (focusLost) {
                finish();
            }
        }

        private void finish() {
            if (done) {
                return;
            }
            done = true;
            if (decor != null) {
                ViewTreeObserver observer = decor.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnWindowFocusChangeListener(this);
                }
            }
            report(asked, callback);
        }
    }
}

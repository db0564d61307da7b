/*
 * Receives the XXPermissions outcome for a PermissionDialog and reports to that dialog's callback
 * at most once through notifyResultOnce. It then forwards a permission_granted or
 * permission_denied event. Both paths pass true, so the caller continues whatever the outcome. The
 * event payload is null for an empty list, otherwise the permission names joined with commas.
 */
package com.torletra.sdk.platform.ui.login;

import com.hjq.permissions.OnPermissionCallback;
import com.torletra.sdk.common.util.StringUtil;
import com.torletra.sdk.platform.common.CallbackDispatcher;
import com.torletra.sdk.platform.framework.callback.OnEventListener;

import java.util.HashMap;
import java.util.List;

public class PermissionResultCallback implements OnPermissionCallback {
    public final PermissionDialog permissionDialog;

    public PermissionResultCallback(PermissionDialog permissionDialog) {
        this.permissionDialog = permissionDialog;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // The dialog's result is delivered before the event; if both methods are called for one
        // request, the once-guard keeps a single result.
        PermissionDialog.notifyResultOnce(this.permissionDialog);
        HashMap<String, Object> eventData = null;
        // Two permissions A and B give the payload value "A,B".
        if (!permissions.isEmpty()) {
            eventData = new HashMap<>();
            eventData.put("permissions", StringUtil.join(permissions, ","));
        }
        OnEventListener eventListener = CallbackDispatcher.instance.onEventListener;
        if (eventListener != null) {
            eventListener.onEvent("permission_granted", eventData);
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // Denial still reports true through the same once-guard, so the caller is not held back by
        // a refusal.
        PermissionDialog.notifyResultOnce(this.permissionDialog);
        HashMap<String, Object> eventData = null;
        if (!permissions.isEmpty()) {
            eventData = new HashMap<>();
            eventData.put("permissions", StringUtil.join(permissions, ","));
        }
        OnEventListener eventListener = CallbackDispatcher.instance.onEventListener;
        if (eventListener != null) {
            eventListener.onEvent("permission_denied", eventData);
        }
    }
}

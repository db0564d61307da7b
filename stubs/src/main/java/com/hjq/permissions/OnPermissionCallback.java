// Stand-in for XXPermissions (com.hjq.permissions, served only from JitPack): the result callback.
// onGranted gets the granted permissions and whether all were; onDenied the denied ones and whether
// any of them will not be asked again by the system.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}

/*
 * Immutable description of one runtime permission to present: the permission string, an icon
 * resource, a display name and text, and whether to request it right away.
 */
package com.torletra.sdk.platform.entity;

/**
 * 权限
 */
public final class PermissionInfo {

    public final String permission;
    public final int iconResId;
    public final String name;
    public final String desc;
    public final boolean applyNow; // 立即申请

    public PermissionInfo(String permission, int iconResId, String name, String desc, boolean applyNow) {
        this.permission = permission;
        this.iconResId = iconResId;
        this.name = name;
        this.desc = desc;
        this.applyNow = applyNow;
    }
}

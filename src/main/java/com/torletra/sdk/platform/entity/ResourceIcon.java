/*
 * Immutable pairing of a type value with the icon resource id shown for it.
 */
package com.torletra.sdk.platform.entity;

/**
 * 类型对应的图标资源
 */
public final class ResourceIcon {

    public final int type;
    public final int iconResId;

    public ResourceIcon(int type, int iconResId) {
        this.type = type;
        this.iconResId = iconResId;
    }
}

/*
 * A node of the menu tree. Each item knows its parent and its optional children, and carries the
 * editable text and arrow flag that MenuAdapter shows.
 */
package com.torletra.sdk.platform.ui.usercenter;

import java.util.List;

public final class MenuItem {

    public final int type;
    public final List<MenuItem> children; // 子菜单
    public final MenuItem parent;
    public String title;
    public String subtitle;
    public boolean showArrow;

    public MenuItem(MenuItem parent, int type, String title, String subtitle, List<MenuItem> children, boolean showArrow) {
        this.parent = parent;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.children = children;
        this.showArrow = showArrow;
    }

    /**
     * Both null and empty children count as a leaf.
     */
    public boolean hasChildren() {
        return null != children && !children.isEmpty();
    }

}

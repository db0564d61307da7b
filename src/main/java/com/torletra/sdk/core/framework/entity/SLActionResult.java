/*
 * Immutable holder pairing a plugin ID and an action ID with the action's untyped result data; all
 * three are set once in the constructor, read back through getters and printed by toString for
 * logging.
 */
package com.torletra.sdk.core.framework.entity;

/**
 * Action执行结果
 *
 */
public final class SLActionResult {

    private final int pluginId;
    private final int actionId;
    private final Object data;

    public SLActionResult(int pluginId, int actionId, Object data) {
        this.pluginId = pluginId;
        this.actionId = actionId;
        this.data = data;
    }

    public int getActionId() {
        return actionId;
    }

    public Object getData() {
        return data;
    }

    public int getPluginId() {
        return pluginId;
    }

    @Override
    public String toString() {
        return "SLActionResult{" +
                "pluginId=" + pluginId +
                ", actionId=" + actionId +
                ", data=" + data +
                '}';
    }

}

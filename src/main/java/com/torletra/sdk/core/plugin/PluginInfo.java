/*
 * Immutable id and name of a plugin; toString gives "name(id)", for example "pay(3)" for name pay
 * and id 3.
 */
package com.torletra.sdk.core.plugin;

/**
 * A plugin's id (as in config.json) and name.
 */
public final class PluginInfo {

    private final int id;
    private final String name;

    public PluginInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "(" + id + ")";
    }
}

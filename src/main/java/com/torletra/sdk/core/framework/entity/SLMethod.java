/*
 * Names a plugin method to call and holds the value the call produced; getResult returns null
 * until someone calls setResult.
 */
package com.torletra.sdk.core.framework.entity;

/**
 * A plugin method called by name, and the result of the call.
 */
public class SLMethod {

    private final String name;
    private Object result;

    public SLMethod(String name, Class<?>... paramTypes) {
        // The lookup matches by name alone, so the parameter types are not kept.
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}

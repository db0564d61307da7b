package com.torletra.sdk.core.framework.entity;

/**
 * A plugin method called by name, and the result of the call.
 */
public class SLMethod {

    private final String name;
    private final Class<?>[] paramTypes;
    private Object result;

    public SLMethod(String name, Class<?>... paramTypes) {
        this.name = name;
        this.paramTypes = paramTypes;
    }

    public String getName() {
        return name;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}

/*
 * Single-method listener through which an operation hands back its result.
 */
package com.torletra.sdk.common.callback;

public interface Callback<T> {
    void onResult(T result);
}

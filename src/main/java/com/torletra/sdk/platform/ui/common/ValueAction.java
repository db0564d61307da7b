/*
 * Single-method callback that receives one value of type T.
 */
package com.torletra.sdk.platform.ui.common;

/**
 * 接收一个值的回调
 */
public interface ValueAction<T> {

    void accept(T value);
}

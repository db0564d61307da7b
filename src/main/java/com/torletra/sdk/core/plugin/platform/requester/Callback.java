/*
 * Generic result listener where onCompleted delivers a value and onError delivers an SLError.
 */
package com.torletra.sdk.core.plugin.platform.requester;

import com.torletra.sdk.common.entity.SLError;

public interface Callback<T> {
    void onCompleted(T t);
    void onError(SLError error);
}

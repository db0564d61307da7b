/*
 * Chain link bound to an Android context that remembers the last Status given to run, so
 * subclasses must call super.run before using getStatus.
 */
package com.torletra.sdk.common.chain;

import android.content.Context;

import com.torletra.sdk.common.entity.Status;

public abstract class StatusChain extends Chain<Status> {
    private final Context context;
    private Status status;

    public StatusChain(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public void run(Status status) {
        this.status = status;
    }
}

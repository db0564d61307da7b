/*
 * Singly linked handler chain: each link runs, then passes a result through onNext, which does
 * nothing at the last link.
 */
package com.torletra.sdk.common.chain;

public abstract class Chain<T> {
    private Chain<T> next;

    public boolean hasNext() {
        return null != next;
    }

    public void onNext(T result) {
        if (!hasNext()) {
            return;
        }

        next.run(result);
    }

    public abstract void run(T result);

    public void setNext(Chain<T> chain) {
        this.next = chain;
    }
}

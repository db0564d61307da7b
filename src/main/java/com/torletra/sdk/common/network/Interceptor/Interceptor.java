package com.torletra.sdk.common.network.Interceptor;

public abstract class Interceptor<T> {

    private Interceptor next;

    public void setNext(Interceptor interceptor) {
        next = interceptor;
    }

    /**
     * 执行责任链下一个节点操作
     *
     * @param obj 上个节点操作的结果
     */
    public void onNext(T obj) {
        // The last node has no next, so the chain simply stops there without error.
        if (next != null) {
            next.proceed(obj);
        }
    }

    /**
     * 处理当前节点的业务逻辑
     * 调用 onNext(obj) 进行责任链下一个节点操作
     *
     * @param obj 上个节点操作的结果
     */
    public abstract void proceed(T obj);
}

// Stand-in for the Huawei push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
// A task that is complete when it is made: a listener added to it is told at once.
package com.huawei.hmf.tasks;

public class Task<TResult> {
    private final TResult mResult;

    public Task(TResult result) {
        mResult = result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}

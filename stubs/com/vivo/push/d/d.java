/*
 * A stand-in for the phone maker's push SDK (com.vivo.push), written for this project: only what
 * com/vivo/push/d/c.java and e.java use, so that their "check the push state" tasks run.
 * Hands the result of the undelayed state check (c) to its listener.
 */
package com.vivo.push.d;

import com.vivo.push.restructure.request.IRequestCallback;

final class d implements IRequestCallback<Integer> {

    private final c task;

    d(c task) {
        this.task = task;
    }

    @Override
    public void onResult(Integer state) {
        task.listener.onStateChanged(state);
    }

    @Override
    public void onFailure(int code) {
        task.listener.onStateChanged(code);
    }
}

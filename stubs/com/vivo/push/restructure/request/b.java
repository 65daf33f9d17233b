/*
 * A stand-in for the phone maker's push SDK (com.vivo.push), written for this project: only what
 * com/vivo/push/d/c.java and e.java use, so that their "check the push state" tasks run.
 * A queued request: what to run, who gets the result, and how long the result may take.
 */
package com.vivo.push.restructure.request;

public final class b<T> {

    final IRequest<T> request;
    final IRequestCallback<T> callback;
    final long timeoutMillis;

    public b(IRequest<T> request, IRequestCallback<T> callback, long timeoutMillis) {
        this.request = request;
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
    }
}

/*
 * A stand-in for the phone maker's push SDK (com.vivo.push), written for this project: only what
 * com/vivo/push/d/c.java and e.java use, so that their "check the push state" tasks run.
 * Gets a request's result, or the code of why it has none.
 */
package com.vivo.push.restructure.request;

public interface IRequestCallback<T> {

    void onResult(T result);

    void onFailure(int code);
}

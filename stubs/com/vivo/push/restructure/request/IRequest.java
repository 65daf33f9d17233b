/*
 * A stand-in for the phone maker's push SDK (com.vivo.push), written for this project: only what
 * com/vivo/push/d/c.java and e.java use, so that their "check the push state" tasks run.
 * A request that the dispatcher (d) runs on a worker thread.
 */
package com.vivo.push.restructure.request;

public interface IRequest<T> {

    T execute();
}

/*
 * A stand-in for the phone maker's push SDK (com.vivo.push), written for this project: only what
 * com/vivo/push/d/c.java and e.java use, so that their "check the push state" tasks run.
 * The data of a state check request.
 */
package com.vivo.push.d;

final class g {

    /** How long the caller waits for the answer, in milliseconds; 0 for no limit. */
    final long timeoutMillis;
    /** When the request was made (com.vivo.push.util.v.a()). */
    final long requestTime;
    /** Whether the app's notifications are switched on. */
    final boolean notificationsEnabled;

    g(long requestTime, boolean notificationsEnabled) {
        this(0L, requestTime, notificationsEnabled);
    }

    g(long timeoutMillis, long requestTime, boolean notificationsEnabled) {
        this.timeoutMillis = timeoutMillis;
        this.requestTime = requestTime;
        this.notificationsEnabled = notificationsEnabled;
    }
}

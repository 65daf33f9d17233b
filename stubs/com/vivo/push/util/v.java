/*
 * A stand-in for the phone maker's push SDK (com.vivo.push), written for this project: only what
 * com/vivo/push/d/c.java and e.java use, so that their "check the push state" tasks run.
 * Time stamps for push requests.
 */
package com.vivo.push.util;

public final class v {

    private v() {
    }

    /** The current time in milliseconds, stamped on a request when it is made. */
    public static long a() {
        return System.currentTimeMillis();
    }
}

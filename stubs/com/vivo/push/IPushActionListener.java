/*
 * A stand-in for the phone maker's push SDK (com.vivo.push), written for this project: only what
 * com/vivo/push/d/c.java and e.java use, so that their "check the push state" tasks run.
 * Gets the state a push action ended in (0 when it succeeded).
 */
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}

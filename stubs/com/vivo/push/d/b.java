/*
 * A stand-in for the phone maker's push SDK (com.vivo.push), written for this project: only what
 * com/vivo/push/d/c.java and e.java use, so that their "check the push state" tasks run.
 * The push client's state check: a(context, listener[, timeout]) runs the c / e task on a worker
 * thread, which reports to the listener 0 when pushes can be shown and another state otherwise.
 */
package com.vivo.push.d;

import android.app.NotificationManager;
import android.content.Context;

import com.vivo.push.IPushActionListener;

public final class b {

    static final int STATE_OK = 0;
    /** The app's notifications are switched off. */
    static final int STATE_NOTIFICATIONS_OFF = 101;
    /** There is no app context to check with. */
    static final int STATE_NO_CONTEXT = 102;
    /** The caller's time ran out before the check was made. */
    static final int STATE_TIMEOUT = 1102;

    /** Checks whether pushes can be shown and tells listener. */
    public void a(Context context, IPushActionListener listener) {
        new Thread(new c(this, context, listener), "push-check").start();
    }

    /** As a(context, listener), giving up with STATE_TIMEOUT after timeoutMillis. */
    public void a(Context context, IPushActionListener listener, long timeoutMillis) {
        new Thread(new e(this, context, listener, timeoutMillis), "push-check").start();
    }

    /** Whether the check can be made at all: STATE_OK, or why not. */
    static int access$3800(Context context) {
        return context == null ? STATE_NO_CONTEXT : STATE_OK;
    }

    /** Whether the app's notifications are switched on. */
    static boolean access$3900(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager == null || manager.areNotificationsEnabled();
    }
}

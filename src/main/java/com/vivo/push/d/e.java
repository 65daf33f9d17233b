/*
 * This follows the same flow as c, but it carries a caller-supplied timeout into g and uses an f
 * callback instead of d.
 */
package com.vivo.push.d;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.util.v;

final class e implements Runnable {
    final b owner;
    final Context context;
    final IPushActionListener listener;
    /**
     * This is used only as the first argument to g, and it is separate from the fixed 3000L given
     * to the request task.
     */
    final long timeout;

    e(b owner, Context context, IPushActionListener listener, long timeout) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        int state = b.access$3800(context);
        // A non-zero state is reported to the listener and ends the run, so no request is built.
        if (state != 0) {
            listener.onStateChanged(state);
            return;
        }
        boolean enabled = b.access$3900(context);
        a checkPushRequest = new a(new g(timeout, v.a(), enabled));
        f delayedCallback = new f(this);
        com.vivo.push.restructure.request.b requestTask = new com.vivo.push.restructure.request.b<>(checkPushRequest, delayedCallback, 3000L);
        com.vivo.push.restructure.request.d.a().a(requestTask);
    }
}

package com.vivo.push.d;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.util.v;

final class e implements Runnable {
    final b d_3;
    final Context a;
    final IPushActionListener b_3;
    final long c;

    e(b owner, Context context, IPushActionListener listener, long timeout) {
        d_3 = owner;
        a = context;
        b_3 = listener;
        c = timeout;
    }

    @Override
    public final void run() {
        int state = b.access$3800(a);
        // A nonzero state is reported at once and no request is queued.
        if (state != 0) {
            b_3.onStateChanged(state);
            return;
        }
        boolean enabled = b.access$3900(a);
        // Same flow as the undelayed task, but the caller's timeout value is passed into the
        // request.
        a checkPushRequest = new a(new g(c, v.a(), enabled));
        f delayedCallback = new f(this);
        // The 3000 ms here is the request timeout, separate from the timeout value carried in the
        // request.
        com.vivo.push.restructure.request.b requestTask = new com.vivo.push.restructure.request.b<>(checkPushRequest, delayedCallback, 3000L);
        com.vivo.push.restructure.request.d.a().a(requestTask);
    }
}

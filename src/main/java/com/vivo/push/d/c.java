/*
 * A Runnable that holds an owner b, a Context and an IPushActionListener. When run, it reads a
 * state from b.access$3800 for the context. A non-zero state goes straight to the listener. Zero
 * leads to an a request that is submitted through request.d.a().
 */
package com.vivo.push.d;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.util.v;

final class c implements Runnable {
    final b owner;
    final Context context;
    final IPushActionListener listener;

    c(b owner, Context context, IPushActionListener listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int state = b.access$3800(context);
        // Only zero goes on to the request; any other value is passed to onStateChanged unchanged.
        if (state != 0) {
            listener.onStateChanged(state);
            return;
        }
        boolean enabled = b.access$3900(context);
        a checkPushRequest = new a(new g(v.a(), enabled));
        // The callback is given this runnable.
        d stateCallback = new d(this);
        com.vivo.push.restructure.request.b requestTask = new com.vivo.push.restructure.request.b<>(checkPushRequest, stateCallback, 3000L);
        com.vivo.push.restructure.request.d.a().a(requestTask);
    }
}

/*
 * A stand-in for the phone maker's push SDK (com.vivo.push), written for this project: only what
 * com/vivo/push/d/c.java and e.java use, so that their "check the push state" tasks run.
 * The state check request: STATE_OK when pushes can be shown.
 */
package com.vivo.push.d;

import com.vivo.push.restructure.request.IRequest;
import com.vivo.push.util.v;

final class a implements IRequest<Integer> {

    private final g data;

    a(g data) {
        this.data = data;
    }

    @Override
    public Integer execute() {
        if (data.timeoutMillis > 0 && v.a() - data.requestTime > data.timeoutMillis) {
            return b.STATE_TIMEOUT;
        }
        return data.notificationsEnabled ? b.STATE_OK : b.STATE_NOTIFICATIONS_OFF;
    }
}

/*
 * A stand-in for the push service SDK (cn.jpush), written for this project.
 * The service an app extends and declares so that the push service can run in its process; the
 * stand-in has no connection to keep, so it does nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

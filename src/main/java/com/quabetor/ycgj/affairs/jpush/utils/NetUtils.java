/*
 * Reports whether the device is online by asking the system connectivity service for its active
 * network.
 */
package com.quabetor.ycgj.affairs.jpush.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    /**
     * 网络是否已连接
     *
     * @param context
     * @return true when there is an active, connected network
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null) or one that is not yet connected counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}

/*
 * Static entry points for the push code: setTag goes to the PushMessage singleton, and start and
 * pause pass the registered Application's context to JPush's onResume and onPause.
 */
package com.quabetor.ycgj.affairs.jpush.utils;

import cn.jpush.android.api.JPushInterface;

import com.quabetor.ycgj.affairs.jpush.JPushApplication;
import com.quabetor.ycgj.affairs.jpush.receiver.PushMessage;

/**
 * Jpush
 */
public class JPushUtils {

    public static void setTag(String tag) {
        PushMessage.getInstance().setTag(tag);
    }

    public static void start() {
        JPushInterface.onResume(JPushApplication.getApplication().getApplicationContext());
    }

    public static void pause() {
        JPushInterface.onPause(JPushApplication.getApplication().getApplicationContext());
    }
}

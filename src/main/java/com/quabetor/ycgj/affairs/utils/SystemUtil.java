/*
 * Two helpers built on system services: one checks the running process list to tell whether this
 * app's own process is in the foreground, the other hides the soft keyboard for an activity. Both
 * give up quietly, returning false or doing nothing, when the service is unavailable.
 */
package com.quabetor.ycgj.affairs.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quabetor.ycgj.affairs.config.ProApplication;

import java.util.List;

/**
 * 系统相关
 */
public class SystemUtil {

    /**
     * app是否在前台运行
     *
     * @return true while this app's process is the foreground process
     */
    public static boolean isAppOnForeground() {
        // The application instance supplies the context, so callers need none of their own.
        Context context = ProApplication.getInstance();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        String packageName = context.getPackageName();
        // A match needs both the package name as process name and foreground importance; a visible
        // or background process gives false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (packageName.equals(appProcess.processName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInput(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With no focused view the decor view's window token is used, so the keyboard is still
        // dismissed for this window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

/*
 * Shows short toasts through the application context, so a caller needs no activity; call it from
 * the main thread.
 */
package com.quabetor.ycgj.component.commonutils;

import android.widget.Toast;

import com.quabetor.ycgj.affairs.config.ProApplication;

/**
 * Short toasts from the application context.
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(ProApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}

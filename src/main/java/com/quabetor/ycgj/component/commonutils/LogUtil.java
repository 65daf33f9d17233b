package com.quabetor.ycgj.component.commonutils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "ycgj";

    /**
     * Longest piece written in one logcat line.
     */
    private static final int MAX_LENGTH = 3000;

    public static void i(Object msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Info log for long texts (page data, JSON): written in pieces so logcat does not cut it off.
     */
    public static void logi(String tag, Object msg) {
        String text = String.valueOf(msg);
        // Example: 7000 characters are written as pieces of 3000, 3000 and 1000.
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.i(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
        // The loop writes nothing for empty text, so one empty line is logged instead.
        if (text.length() == 0) {
            Log.i(tag, text);
        }
    }
}

package com.quabetor.ycgj.component.commonutils;

/**
 * Tells a second click that comes too soon after the previous one.
 */
public class NoFastClickUtil {

    /**
     * Shared by every caller, so a click on any view counts against all of them.
     */
    private static long lastClickTime;

    /**
     * True when the previous accepted click was less than the given number of seconds ago;
     * otherwise this click is recorded and false is returned.
     */
    public static synchronized boolean isFastDoubleClick(int seconds) {
        long time = System.currentTimeMillis();
        // If the clock is set backwards the difference is negative; that click is accepted and
        // recorded.
        if (time - lastClickTime >= 0 && time - lastClickTime < seconds * 1000L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}

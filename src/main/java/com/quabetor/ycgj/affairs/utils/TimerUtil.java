package com.quabetor.ycgj.affairs.utils;

import android.os.CountDownTimer;

/**
 * 倒计时（获取验证码按钮）
 */
public class TimerUtil {

    /**
     * Only one countdown runs at a time; starting a new one cancels the previous one.
     */
    private static CountDownTimer countDownTimer;

    /**
     * 开始倒计时
     *
     * @param millisInFuture    倒计时总时长
     * @param countDownInterval 回调间隔
     * @param callBack          每次间隔回调 timerCallBack，结束时回调 timerStop
     */
    public static void start(long millisInFuture, long countDownInterval, final OnTimerCallBack callBack) {
        // Cancelling stops the old timer's ticks and its onFinish, so the previous callback hears
        // nothing more.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                callBack.timerCallBack(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Cleared before timerStop, so a callback that calls start again keeps its new
                // timer.
                countDownTimer = null;
                callBack.timerStop();
            }
        };
        countDownTimer.start();
    }

    public interface OnTimerCallBack {
        /**
         * 倒计时中
         */
        void timerCallBack(long millisUntilFinished);

        /**
         * 倒计时结束
         */
        void timerStop();
    }
}

package com.quabetor.ycgj.affairs.utils;

import com.quabetor.ycgj.component.commonutils.LogUtil;

/**
 * 统计：账号登录与退出
 *
 * Stand-in for the analytics service, which this build does not include: it records the profile
 * sign-in and sign-off in the log only.
 */
public class UMConfigHelp {

    private static final String TAG = "UMConfigHelp";

    /**
     * 账号登录统计
     *
     * @param userId 登录的账号
     */
    public static void onProfileSignIn(String userId) {
        // Only writes the log, with the account id as given.
        LogUtil.i(TAG, ",onProfileSignIn: " + userId);
    }

    /**
     * 账号退出统计
     */
    public static void onProfileSignOff() {
        LogUtil.i(TAG, ",onProfileSignOff");
    }
}

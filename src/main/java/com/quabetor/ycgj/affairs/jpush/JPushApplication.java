/*
 * Registers the Application with JPush and keeps it in a static field, so the other push classes
 * can reach a Context later. getApplication throws until registerApplication has run.
 */
package com.quabetor.ycgj.affairs.jpush;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class JPushApplication {
    private static Application application;

    /**
     * 注册application
     *
     * @param app
     */
    public static void registerApplication(Application app, boolean enableDeBug) {
        // A null app throws before any JPush call, so the stored application stays unset.
        if (app == null) {
            throw new JpApiException("JPush框架的组件,没有在项目的Application中进行注册");
        }
        JPushInterface.setDebugMode(enableDeBug);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(app);            // 初始化 JPush
        application = app;
    }

    /**
     * 获取Application
     *
     * @return application
     */
    public static Application getApplication() {
        // PushMessage and JPushUtils both call this, so they throw JpApiException if they run
        // before registerApplication.
        if (application == null) {
            throw new JpApiException("JPush框架的组件,没有在项目的Application中进行注册");
        }
        return application;
    }
}

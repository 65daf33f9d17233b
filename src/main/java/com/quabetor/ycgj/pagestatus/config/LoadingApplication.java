/*
 * Registers the host Application with LoadingUtils, keeps it in a static field and hands it back
 * through getApplication. One overload returns the shared config for the caller to adjust. The
 * other fills in fixed texts, images and reload-button settings, plus the caller's empty layout.
 * getApplication throws ApiException until one of the overloads has stored an instance.
 */
package com.quabetor.ycgj.pagestatus.config;

import android.app.Application;

import com.quabetor.ycgj.pagestatus.LoadingUtils;

import dearer.lin.com.pagestatus.R;

public class LoadingApplication {

    private static Application instance;

    public static Config registerApplication(Application application) {
        // A null application fails with ApiException before any state is changed.
        if (application == null)
            throw new ApiException("pageStatus框架的组件,没有在项目的Application中进行注册");
        instance = application;
        LoadingUtils.getInstance().setApplication(application);
        return LoadingUtils.getConfig();
    }

    /**
     * This overload returns nothing and stores the instance only after the whole config chain has
     * run, so if the chain throws, getApplication keeps failing.
     */
    public static void registerApplication(Application application, int initEmptyLayout) {
        if (application == null)
            throw new ApiException("pageStatus框架的组件,没有在项目的Application中进行注册");
        LoadingUtils.getInstance().setApplication(application);
        LoadingUtils.getConfig()
                .setErrorText("出错啦~请稍后重试！")
                .setEmptyText("抱歉~暂无数据")
                .setNoNetworkText("请别让网络开小差哦···")
                .setErrorImage(R.mipmap.ic_launcher)
                .setEmptyImage(R.mipmap.none_receipts)
                .setNoNetworkImage(R.mipmap.ic_launcher)
                .setReloadButtonBackgroundResource(R.drawable.selector_btn_back_gray) //设置按钮背景选择器
                .setReloadButtonText("点我重试") //设置按钮默认显示的文字
                .setReloadButtonTextSize(14) //设置按钮默认显示的文字的大小
                .setReloadButtonTextColor(R.color.color_000000) //设置按钮默认显示的文字的颜色
                .setReloadButtonWidthAndHeight(150, 40) //设置按钮默认的宽高
                .setEmptyLayout(initEmptyLayout);
        instance = application;
    }

    /**
     * This throws instead of returning null, so a caller that runs before registration fails at
     * once.
     */
    public static Application getApplication() {
        if (instance == null)
          throw new ApiException("pageStatus框架的组件,没有在项目的Application中进行注册");
        return instance;
    }
}

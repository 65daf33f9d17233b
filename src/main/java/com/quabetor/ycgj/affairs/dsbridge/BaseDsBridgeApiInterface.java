package com.quabetor.ycgj.affairs.dsbridge;

import wendu.dsbridge.CompletionHandler;

/**
 * Host-side callbacks for BaseDsBridgeApi. Each method receives the raw argument the page passed
 * to the bridge.
 */
public interface BaseDsBridgeApiInterface {
    /**
     * DsBridge 接口关闭界面 回调
     *
     * @param obj 关闭参数
     */
    void close(Object obj);

    /**
     * DsBridge 接口关闭界面并回调
     *
     * @param obj 关闭操作
     */
    void closeWithCallback(Object obj);

    /**
     * DsBridge 接口 打开外部链接
     *
     * @param obj 外部链接
     */
    void openLink(Object obj);

    /**
     * DsBridge 接口 网页给原生传输值
     *
     * @param obj 传输值
     */
    void sendNativeData(Object obj);

    /**
     * DsBridge 接口 网页传递登陆token 给原生处理
     *
     * @param obj 登陆token
     */
    void setToken(Object obj);

    /**
     * DsBridge 接口 返回首页
     *
     * @param obj
     */
    void goBackMainPage(Object obj);


    /**
     * DsBridge 接口 H5请求原生, 异步获取数据, 返回数据给H5
     *
     * @param obj
     * @param handler
     */
    void getDataAsyn(Object obj, CompletionHandler<Object> handler);

    /**
     * DsBridge 接口 H5请求原生, 获取用户本地缓存,返回数据给H5
     *
     * @param obj
     * @param handler
     */
    void getNativeCache(Object obj, CompletionHandler<Object> handler);

    /**
     * DsBridge 接口 H5请求原生, 写入日志
     *
     * @param obj
     */
    void sendToLog(Object obj);
}

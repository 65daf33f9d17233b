package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 极光 调度长点击，跳转至首页， 订单 竞价行情界面，然后刷新
 */
public class EventBusJpushDispatcherHome {
}

package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 刷新界面界面  从订单详情跳转至全部车辆详情，然后刷新界面
 */
public class EventBusJpushDispatcherOrder {
}

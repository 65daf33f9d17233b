package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 全部车辆界面刷新
 */
public class EventBusPutCarRefresh {
}

package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 成交车辆界面刷新
 *
 *
 */
public class EventBusDealCarRefresh {
}

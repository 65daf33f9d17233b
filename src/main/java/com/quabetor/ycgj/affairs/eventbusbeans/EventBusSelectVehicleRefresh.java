package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 选择车辆界面刷新
 *
 */
public class EventBusSelectVehicleRefresh {
}

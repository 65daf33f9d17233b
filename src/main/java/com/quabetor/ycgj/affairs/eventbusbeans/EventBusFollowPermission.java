package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 跟车权限
 *
 *
 */
public class EventBusFollowPermission {
}

/*
 * Stateless class whose only member is an explicit empty no-argument constructor.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * VIP界面刷新
 *
 *
 */
public class EventBusVipRefresh {

    public EventBusVipRefresh() {
    }
}

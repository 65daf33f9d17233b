/*
 * Wraps one object of any type in the public, mutable field msg.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 选中竞价行情每一项
 *
 *
 */
public class EventBusBiddingListSelectItemBean {
    public Object msg;

    public EventBusBiddingListSelectItemBean(Object msg) {
        this.msg = msg;
    }
}

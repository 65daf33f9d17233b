/*
 * Wraps one untyped object fixed at construction; receivers must cast getItem's result.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 选择司机信息传入首页展示
 *
 *
 */
public class EventBusSelectDriverShow {
    private Object item;

    public EventBusSelectDriverShow(Object item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }
}

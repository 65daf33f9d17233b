/*
 * Wraps one untyped object fixed at construction; receivers cast what getItem returns.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 选择调度页面 选中的信息传入首页
 *
 */
public class EventBusSelectAddressShow {
    private Object item;

    public EventBusSelectAddressShow(Object item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }
}

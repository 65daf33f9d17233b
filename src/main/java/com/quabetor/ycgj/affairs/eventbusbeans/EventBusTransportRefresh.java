/*
 * Holds one int type, set once by the constructor and read through getType.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 运输界面刷新
 */
public class EventBusTransportRefresh {
    private int type;

    public EventBusTransportRefresh(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

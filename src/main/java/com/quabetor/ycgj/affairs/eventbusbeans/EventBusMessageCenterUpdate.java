/*
 * Holds one int type, set once in the constructor and read through getType.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 更新消息中心界面
 *
 */
public class EventBusMessageCenterUpdate {
    private int type;

    public EventBusMessageCenterUpdate(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

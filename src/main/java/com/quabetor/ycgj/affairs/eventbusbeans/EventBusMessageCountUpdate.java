/*
 * Holds one int, bossOrDispatch, which is given to the constructor and can be changed later
 * through its setter; the class places no range on the value.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 消息列表读取数据之后通知首页更新消息大小
 *
 */
public class EventBusMessageCountUpdate {
    private int bossOrDispatch;
    public EventBusMessageCountUpdate(int bossOrDispatch) {
        this.bossOrDispatch = bossOrDispatch;
    }

    public int getBossOrDispatch() {
        return bossOrDispatch;
    }

    public void setBossOrDispatch(int bossOrDispatch) {
        this.bossOrDispatch = bossOrDispatch;
    }
}

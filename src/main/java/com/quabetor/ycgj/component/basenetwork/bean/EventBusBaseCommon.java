package com.quabetor.ycgj.component.basenetwork.bean;

/**
 * Common event for the base activity; index 999 means the session has ended.
 */
public class EventBusBaseCommon {

    private int index;
    private String msg;

    public EventBusBaseCommon(int index) {
        this.index = index;
    }

    /**
     * The index is all a receiver can act on; msg is never set here, so getMsg returns null.
     */
    public int getIndex() {
        return index;
    }

    public String getMsg() {
        return msg;
    }
}

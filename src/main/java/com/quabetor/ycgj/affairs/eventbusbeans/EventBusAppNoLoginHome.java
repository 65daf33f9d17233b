/*
 * EventBus object holding one int type; the bridge posts it with 2.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

public class EventBusAppNoLoginHome {

    private int type;

    public EventBusAppNoLoginHome(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

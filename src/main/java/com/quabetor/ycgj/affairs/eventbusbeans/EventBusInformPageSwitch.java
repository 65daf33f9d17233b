/*
 * Carries a public, mutable int index that the class does not limit.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

public class EventBusInformPageSwitch {
//  resource=0：全部通知，resource=1：跟车通知
    public int index;

    public EventBusInformPageSwitch(int index) {
        this.index = index;
    }
}

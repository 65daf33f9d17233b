package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 存储权限获取成功
 *
 * containerId is the hashCode of the screen that asked, so only that screen reacts.
 */
public class EventBusExternalStoragePermission {

    /**
     * Compared with the receiver's hashCode(); a different value means another screen asked.
     */
    public int containerId;

    public EventBusExternalStoragePermission(int containerId) {
        this.containerId = containerId;
    }
}

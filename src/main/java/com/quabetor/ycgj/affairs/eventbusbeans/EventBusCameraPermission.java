package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 相机权限获取成功
 *
 * containerId is the hashCode of the screen that asked, so only that screen reacts.
 */
public class EventBusCameraPermission {

    /**
     * Compared with the receiver's hashCode(); a different value means another screen asked.
     */
    public int containerId;

    public EventBusCameraPermission(int containerId) {
        this.containerId = containerId;
    }
}

package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 应用所需权限获取完成
 *
 * Posted by PermissionAppAllActivity with the type its caller passed in.
 */
public class EventBusAppAllPermission {

    private int type;

    /**
     * Carries the type as given, with no check on its value.
     */
    public EventBusAppAllPermission(int type) {
        this.type = type;
    }
}

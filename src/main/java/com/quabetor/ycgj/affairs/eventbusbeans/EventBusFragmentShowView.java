package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 通知页面切换登录/未登录的显示
 *
 * true after a login, false after a logout.
 */
public class EventBusFragmentShowView {

    private boolean type;

    public EventBusFragmentShowView(boolean type) {
        this.type = type;
    }

    public boolean getType() {
        return type;
    }
}

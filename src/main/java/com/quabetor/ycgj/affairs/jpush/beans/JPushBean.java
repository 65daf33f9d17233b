package com.quabetor.ycgj.affairs.jpush.beans;

import android.os.Bundle;

/**
 * 极光推送广播的内容
 *
 * MyReceiver fills it from the broadcast intent; which of title and content hold the alert, the
 * message or the extras depends on the action.
 */
public class JPushBean {

    /**
     * The broadcast's action decides what title and content hold, so read it before reading
     * content.
     */
    private String actionType;
    private Bundle bundle;
    /**
     * Stays false unless set, so a bean built for any other action reads as not connected.
     */
    private boolean connected;
    private String id;
    private String title;
    private String content;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

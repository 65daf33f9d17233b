package com.quabetor.ycgj.component.basenetwork.bean;

import com.quabetor.ycgj.affairs.base.BaseBean;

/**
 * Posted by the network layer when the server answers with a session code; carries the answer's
 * envelope so the base activity can read its code and msg.
 */
public class EventBusBaseAppCommon {

    /**
     * Holds the whole envelope, common included, not only its code and msg.
     */
    public BaseBean baseBean;

    /**
     * Keeps the given reference; no copy is made.
     */
    public EventBusBaseAppCommon(BaseBean baseBean) {
        this.baseBean = baseBean;
    }
}

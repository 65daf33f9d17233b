/*
 * Event carrying an untyped payload from a child option to its parent.
 */
package com.quabetor.ycgj.dispatcher.eventbusbean;

/**
 * 从子选项回到父选项的eventBus
 */

public class EventBusAddressInfoBean {

	public Object objData;

	public EventBusAddressInfoBean(Object data) {
		this.objData=data;
	}
}

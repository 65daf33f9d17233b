/*
 * Event wrapping an untyped payload for the selected city information.
 */
package com.quabetor.ycgj.dispatcher.eventbusbean;

public class EventBusSelectCityInfoBean {
	public Object objData;

	public EventBusSelectCityInfoBean(Object data) {
		this.objData=data;
	}
}

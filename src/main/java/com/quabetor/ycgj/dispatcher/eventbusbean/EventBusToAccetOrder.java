/*
 * Payload-free event used to refresh screens after an order is accepted.
 */
package com.quabetor.ycgj.dispatcher.eventbusbean;

/**  
 * 接单之后的刷新界面
 */
public class EventBusToAccetOrder {
	public EventBusToAccetOrder() {
	}
}

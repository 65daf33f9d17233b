/*
 * Event carrying one untyped part of the waybill being created.
 */
package com.quabetor.ycgj.dispatcher.eventbusbean;

/**
 * eventbus传送Dispatcher部分创建运单的每个部分数据
 */

public class EventBusSendToCreateWayBillBean {
	public Object objData;

	public EventBusSendToCreateWayBillBean(Object data) {
		this.objData=data;
	}
}

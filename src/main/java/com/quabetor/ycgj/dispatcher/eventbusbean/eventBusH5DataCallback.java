/*
 * Event carrying returned web-page data: receiving page, pages to close, URL data, function name.
 */
package com.quabetor.ycgj.dispatcher.eventbusbean;

import java.util.List;

/**  
 *  在h5传过来的网页返回时传递数据
 */
public class eventBusH5DataCallback {
	public String urlData;
	public String acceptHtmlName;
	public List<String> closeHtmlList;
	public String funName;
	/**
	 * Note the argument order: urlData is third, not first.
	 */
	public eventBusH5DataCallback(String acceptHtmlName, List<String> closeHtmlList, String urlData, String funName) {
		this.urlData=urlData;
		this.acceptHtmlName=acceptHtmlName;
		this.closeHtmlList=closeHtmlList;
		this.funName=funName;
	}
}

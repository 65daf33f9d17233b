/*
 * Holds the fields parsed from a web page's returned callback string.
 */
package com.quabetor.ycgj.dispatcher.bean;

import java.util.List;

/**
 *  网页传回的字符串解析类
 */
public class WebDataCallbackBean {
	public String urlData;
	public String acceptHtmlName;
	public List<String> closeHtmlList;
	public String funName;
}

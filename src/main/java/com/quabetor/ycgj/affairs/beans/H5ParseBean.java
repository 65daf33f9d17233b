package com.quabetor.ycgj.affairs.beans;

/**
 * H5页面通过 DsBridge 传给原生的参数（H5ParseUtil.parsing 的解析结果）
 */
public class H5ParseBean {
    /**
     * title : 页面标题
     */
    public String h5Title;
    /**
     * url : 页面地址或页面标识，例如 "deliveryDetails"
     */
    public String h5Url;
    /**
     * data : 页面数据，解析成功时为 JSONObject
     */
    public Object h5JsonData;
}

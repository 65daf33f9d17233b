package com.quabetor.ycgj.affairs.beans;

/**
 * 发送给H5的定位信息（nativeSendLocation）
 */
public class SendLocation {
    /**
     * 纬度
     */
    public String latitude;
    /**
     * 经度
     */
    public String longitude;
    /**
     * 省
     */
    public String province;
    /**
     * 市
     */
    public String city;
    /**
     * 区
     */
    public String district;
}

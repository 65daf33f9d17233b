package com.quabetor.ycgj.affairs.beans;

/**
 * 提供给H5的用户本地缓存（DsBridge getNativeCache）
 */
public class NativeCacheBean {
    /**
     * 会员号或会员手机号
     */
    public String phone;
    /**
     * 部门名称
     */
    public String name;
    /**
     * 公司编号
     */
    public String companyNo;
    /**
     * 公司用户标识
     */
    public int companyUser;
}

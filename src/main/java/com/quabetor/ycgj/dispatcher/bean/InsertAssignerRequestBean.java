package com.quabetor.ycgj.dispatcher.bean;

/**
 * Request body for adding an assigner. userType and trafficType are ints whose meaning follows the
 * field notes above; they default to 0 when unset.
 */
public class InsertAssignerRequestBean {

	/**
	 * userType (int, optional): 类型 0 司机 1 调令 ,
	 * userName* (string): 姓名 ,
	 * phone (string): 联系方式 ,
	 * trafficType (int, optional): 交通工具 0货拉拉 1自驾 ,
	 * carNumber (string, optional): 车牌号 ,
	 * driverNationalInfoImg (string, optional): 国家驾驶员信息,
	 * driverPersonalInfoImg (string, optional): 个人信息 ,
	 * drivingHomeImg (string, optional): 行驶证信息 ,
	 * idCard (string, optional): 身份证号码 ,
	 * dlAllow (string, optional): 准驾车型
	 */

	public int userType;
	/**
	 * Per the field notes, userName is the only required field.
	 */
	public String userName;
	public String phone;
	public int trafficType;
	public String carNumber;
	public String driverNationalInfoImg;
	public String driverPersonalInfoImg;
	public String drivingHomeImg;
	public String idCard;
	public String dlAllow;
}

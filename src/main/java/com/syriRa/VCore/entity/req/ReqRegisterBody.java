package com.syriRa.VCore.entity.req;

public class ReqRegisterBody {

	/**
	 * email  = “手机号/邮箱”
	 name  = “用户名称(不会显示，自动生成)”
	 password  = “密码”
	 image  = “用户头像（文件的id）”
	 device  = “设备独立id”
	 device_info  = “设备信息”
	 androidId  = ..
	 imei  = ..
	 channel  = “渠道(gdt,bd….)”
	 ouId  = ..
	 registrationID  = “极光推送id(安卓)（ios 是uo_id)”
	 imei,androidId要填



	 * gdt: 广点通,
	 * appads_ad: appads
	 * appv5: appv5
	 */


	String email;
	String name;
	String password;
	String image;
	String device_id;
	String device_info;
	String channel;
	String androidId;
	String imei;
	String ouId;
	String registrationID;

	/**
	 * The device argument is stored as device_id. androidId, imei and ouId are set only through
	 * their setters, and the note asks for imei and androidId to be filled.
	 */
	public ReqRegisterBody(String email,
						   String name,
						   String password,
						   String image,
						   String device,
						   String device_info,
						   String channel){
		this.email = email;
		this.name = name;
		this.password = password;
		this.image = image;
		this.device_id = device;
		this.device_info = device_info;
		this.channel = channel;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setOuId(String ouId) {
		this.ouId = ouId;
	}

}

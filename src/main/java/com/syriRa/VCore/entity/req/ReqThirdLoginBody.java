/*
 * Collects the profile and device data sent for a login through a third party. Each field is
 * private and read or written only through plain getters and setters. password starts at a fixed
 * non-null value, and every other field stays null until its setter runs. The class does not
 * extend ReqBody, so it has no getRequest of its own, and whatever sends it has to serialize it.
 */
package com.syriRa.VCore.entity.req;

public class ReqThirdLoginBody {

	/**
	 * password: 密码
	 * gender: 性别
	 * name: 用户名称
	 * image: //用户头像
	 * city: //城市
	 * device_id: 设备独立id
	 * device_info: 设备信息
	 * registrationID: 极光推送id(安卓)（ios 是uo_id)
	 * androidId: ..
	 * imei: ..
	 * channel: 渠道 没有默认为organic
	 * ouId: ..
	 * union_id: 三方登陆唯一id
	 * appsflyer_id:
	 * source_id:
	 * desc:
	 */
	private String password = "Oye";
	/**
	 * Every field below starts null, so any value that is never set stays null.
	 */
	private String gender;
	private String name;
	private String image;
	private String city;
	private String device_id;
	private String device_info;
	private String registrationID;
	private String androidId;
	private String imei;
	private String channel;
	private String ouId;
	private String union_id;
	private String appsflyer_id;
	private String source_id;
	private String desc;

	/**
	 * The accessors only read or write the field. None of them checks, trims or defaults its
	 * input, so null or empty strings pass straight through.
	 */
	public String getAndroidId() {
		return androidId;
	}

	public String getAppsflyer_id() {
		return appsflyer_id;
	}

	public String getChannel() {
		return channel;
	}

	public String getCity() {
		return city;
	}

	public String getDesc() {
		return desc;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getDevice_info() {
		return device_info;
	}

	public String getGender() {
		return gender;
	}

	public String getImage() {
		return image;
	}

	public String getImei() {
		return imei;
	}

	public String getName() {
		return name;
	}

	public String getOuId() {
		return ouId;
	}

	public String getPassword() {
		return password;
	}

	public String getRegistrationID() {
		return registrationID;
	}

	public String getSource_id() {
		return source_id;
	}

	/**
	 * union_id is the one field described as the unique id of the third-party login, so it is the
	 * value that ties this request to the outside account.
	 */
	public String getUnion_id() {
		return union_id;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setAppsflyer_id(String appsflyer_id) {
		this.appsflyer_id = appsflyer_id;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setDevice_info(String device_info) {
		this.device_info = device_info;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOuId(String ouId) {
		this.ouId = ouId;
	}

	/**
	 * Overwrites the fixed starting password. Passing null here leaves the field null, not back at
	 * its default.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setRegistrationID(String registrationID) {
		this.registrationID = registrationID;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

}

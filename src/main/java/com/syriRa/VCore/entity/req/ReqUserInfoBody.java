package com.syriRa.VCore.entity.req;

public class ReqUserInfoBody extends ReqBody {
	/**
	 * city = "城市"
	 channel = 渠道 , qxgj gdt, 等, 没有默认qxgj
	 cover_image = "图片id"
	 desc = “描述”
	 gender = “性别” 0 1
	 image = “图片id”
	 name = “名称”
	 registrationID = “极光推送id”
	 dy_url = “抖音用户主页链接（域名后面部分）”
	 ks_url = “快手用户主页链接（域名后面部分）”
	 */

	public String city;
	public String channel;
	public String cover_image;
	public String desc;
	public String gender;
	public String image;
	public String name;
	public String registrationID;
	/**
	 * dy_url and ks_url hold only the part of the profile link after the domain, not a full URL.
	 */
	public String dy_url;
	public String ks_url;
}

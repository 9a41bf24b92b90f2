/*
 * A feedback report that inherits getRequest from ReqBody, so it is sent as JSON built from the
 * fields below.
 */
package com.syriRa.VCore.entity.req;

import com.syriRa.VCore.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ReqLogReport extends ReqBody {

	/**
	 * user_id  = “user_id”
	 content  = “反馈内容”
	 file = [ ]  //图片id
	 platform_type = “1” 平台id
	 */
	public String user_id = UserSession.getAccountId();
	public String content;
	/**
	 * Starts as an empty list, so the JSON holds [] rather than null until ids are added.
	 */
	public List<String> files = new ArrayList<>();
	public String platform_type = "1";

}

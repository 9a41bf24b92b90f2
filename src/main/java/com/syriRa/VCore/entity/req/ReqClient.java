/*
 * Carries only the client platform code, which starts as "1" for Android.
 */
package com.syriRa.VCore.entity.req;

public class ReqClient {

	/**
	 * 类型：1=安卓平台， 2=苹果平台
	 */
	String clientType = "1";

	public ReqClient() {
		clientType = "1";
	}
}

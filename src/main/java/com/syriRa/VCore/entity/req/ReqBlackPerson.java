/*
 * Holds one id, the user named as black_user in a block request.
 */
package com.syriRa.VCore.entity.req;

public class ReqBlackPerson {

	/**
	 * black_user = “user_id ”
	 */
	public String id;
}

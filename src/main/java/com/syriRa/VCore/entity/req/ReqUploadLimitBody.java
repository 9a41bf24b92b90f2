/*
 * Request body carrying one type value, which only the constructor sets.
 */
package com.syriRa.VCore.entity.req;

public class ReqUploadLimitBody extends ReqBody {

	private String type;

	public ReqUploadLimitBody(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}

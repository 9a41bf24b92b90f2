/*
 * Request body naming the story to delete; only the constructor sets id.
 */
package com.syriRa.VCore.entity.req;

public class ReqStoryDeleteBody extends ReqBody {

	private String id;

	public ReqStoryDeleteBody(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

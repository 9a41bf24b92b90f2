package com.syriRa.VCore.entity.req;

/**
 * tags is a single String even though its note shows a list of tag ids.
 */
public class ReqAddVideoTag {
	/**
	 * id = “出镜id”
	 */
	public String id;
	/**
	 * tags = [“tag_id”, “…”]
	 */
	public String tags;
}

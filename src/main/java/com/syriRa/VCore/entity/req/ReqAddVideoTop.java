package com.syriRa.VCore.entity.req;

/**
 * type decides what sid names: 1 means a video, 2 means a picture-and-text item.
 */
public class ReqAddVideoTop {
	/**
	 * order_nums = “默认0，进行排序”
	 */
	public int order_nums;
	/**
	 * 如果1：data是视频 2：data是图文
	 */
	public String type;
	/**
	 * data = "id”
	 */
	public String sid;
	/**
	 * tag  = “tag_id”
	 */
	public String tag;
}

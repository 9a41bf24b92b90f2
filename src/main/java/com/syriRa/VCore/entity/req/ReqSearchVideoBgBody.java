package com.syriRa.VCore.entity.req;

/**
 * Only tag is held here, though the note also names style and order_num.
 */
public class ReqSearchVideoBgBody extends ReqBody {

	/**
	 * 超级编辑必传！ style = "" 原创封面必传 (0 推荐，1 运营，2 广告，3 热门城市，4 旅行) order_num="排序选传：	0(默认)，	1(热门)
	 */
	public String tag;

}

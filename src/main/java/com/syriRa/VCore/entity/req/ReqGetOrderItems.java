/*
 * Asks for the order items of one product type; clientType starts as "1", meaning Android.
 */
package com.syriRa.VCore.entity.req;

public class ReqGetOrderItems {

	/**
	 * productType = 商品类型：充值或会员
	 */
	String productType;

	/**
	 * 类型：1=安卓平台， 2=苹果平台
	 */
	String clientType = "1";

	public ReqGetOrderItems(String productType){
		this.productType = productType;
	}

}

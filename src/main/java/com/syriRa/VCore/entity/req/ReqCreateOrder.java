package com.syriRa.VCore.entity.req;

public class ReqCreateOrder {

	/**
	 * id = “Item_id”
	 Payt ype  = “微信支付，支付宝，ApplePay”
	 channel  = “渠道”
	 count  = “备注字段，不做处理”
	 clientType  = 1=安卓平台， 2=苹果平台
	 */
	String item_id;
	String payType;
	String channel;
	String count = "1";
	String clientType = "1";

	/**
	 * count and clientType keep their defaults, "1" and Android, because the constructor never
	 * sets them.
	 */
	public ReqCreateOrder(String item_id , String payType , String channel){
		this.item_id = item_id;
		this.payType = payType;
		this.channel = channel;
	}

}

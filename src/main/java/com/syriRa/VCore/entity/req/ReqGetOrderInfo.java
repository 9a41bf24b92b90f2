/*
 * Wraps one order id, which must be given when the object is built.
 */
package com.syriRa.VCore.entity.req;

public class ReqGetOrderInfo {

	/**
	 * id = "Order_id"”
	 */
	public String id;

	public ReqGetOrderInfo(String id){
		this.id = id;
	}

}

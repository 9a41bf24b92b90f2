/*
 * Order request holder: count and clientType default to "1", and the constructor fills item_id and
 * pay_type.
 */
package com.syriRa.VCore.entity;

public class GoldReqCreateOrder{
    String count = "1";
    String item_id;     // 商品id
    String pay_type;     // 支付类型
    String clientType = "1"; // 客户端类型

    public GoldReqCreateOrder(String goodsId, String pay_type){
        this.item_id = goodsId;
        this.pay_type = pay_type;
    }
}

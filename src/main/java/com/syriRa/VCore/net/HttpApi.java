package com.syriRa.VCore.net;

import com.syriRa.VCore.entity.OrderItemResult;

import io.reactivex.Observable;

/**
 * Order calls of the web pages, through ApiClient.
 */
public class HttpApi {

    public static Observable<OrderItemResult> getOrderItems(String payType, int upgrade) {
        return ApiClient.getOrderItems(payType, upgrade);
    }
}

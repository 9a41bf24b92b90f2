package com.syriRa.VCore.activity.school;

/**
 * Receives a payment outcome; errors carry a message such as "支付异常".
 */
public interface PayResultCallback {

    void onSuccess();

    void onError(String msg);

}

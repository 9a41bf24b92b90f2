/*
 * Holds the latest push token, written by the Huawei, Vivo and Xiaomi receivers.
 */
package com.syriRa.VCore.push;

public class PushToken {
    public static String token;
}

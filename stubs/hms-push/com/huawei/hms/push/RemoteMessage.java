package com.huawei.hms.push;

/**
 * Stand-in for Huawei push's RemoteMessage (com.huawei.hms.push): a message delivered by the push
 * service.
 */
public class RemoteMessage {
}

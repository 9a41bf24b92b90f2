package com.alibaba.sdk.android.oss;

/**
 * Stand-in for Aliyun OSS's ClientConfiguration (com.alibaba.sdk.android.oss): connection
 * settings of the client; the local storage stand-in has none to apply.
 */
public class ClientConfiguration {

    public void setHttpDnsEnable(boolean enable) {
    }
}

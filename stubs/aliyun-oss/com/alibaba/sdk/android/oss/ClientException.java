package com.alibaba.sdk.android.oss;

/**
 * Stand-in for Aliyun OSS's ClientException (com.alibaba.sdk.android.oss): a failure on this side,
 * such as a file that can't be read.
 */
public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }
}

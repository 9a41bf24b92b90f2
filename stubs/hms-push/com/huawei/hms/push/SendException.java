package com.huawei.hms.push;

/**
 * Stand-in for Huawei push's SendException (com.huawei.hms.push): why an upstream message failed.
 */
public class SendException extends Exception {

    private final int errorCode;

    public SendException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

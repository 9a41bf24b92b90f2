package com.alibaba.sdk.android.oss;

/**
 * Stand-in for Aliyun OSS's ServiceException (com.alibaba.sdk.android.oss): the storage's refusal,
 * with its error code and message.
 */
public class ServiceException extends Exception {

    private final String errorCode;
    private final String hostId;

    public ServiceException(String errorCode, String message, String hostId) {
        super(message);
        this.errorCode = errorCode;
        this.hostId = hostId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return "";
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return getMessage();
    }
}

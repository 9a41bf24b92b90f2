package com.qiniu.android.http;

/**
 * Stand-in for Qiniu's ResponseInfo (com.qiniu.android.http): how an upload to the local storage
 * stand-in (com.qiniu.android.storage.UploadManager) ended. Status 200 is success; the negative
 * codes are the SDK's own: -2 cancelled, -3 unreadable file, -5 invalid token.
 */
public class ResponseInfo {

    public static final int CANCELLED = -2;
    public static final int INVALID_FILE = -3;
    public static final int INVALID_TOKEN = -5;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + "}";
    }
}

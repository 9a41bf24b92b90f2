package com.alibaba.sdk.android.oss.model;

/**
 * Stand-in for Aliyun OSS's PutObjectResult (com.alibaba.sdk.android.oss.model): the stored
 * object's ETag.
 */
public class PutObjectResult {

    private final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}

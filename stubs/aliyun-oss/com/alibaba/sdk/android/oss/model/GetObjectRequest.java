package com.alibaba.sdk.android.oss.model;

/**
 * Stand-in for Aliyun OSS's GetObjectRequest (com.alibaba.sdk.android.oss.model): the bucket and
 * key of an object to read.
 */
public class GetObjectRequest {

    private final String bucketName;
    private final String objectKey;

    public GetObjectRequest(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }
}

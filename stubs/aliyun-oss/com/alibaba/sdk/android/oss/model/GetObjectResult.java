package com.alibaba.sdk.android.oss.model;

import java.io.InputStream;

/**
 * Stand-in for Aliyun OSS's GetObjectResult (com.alibaba.sdk.android.oss.model): an object's
 * length and its content to read.
 */
public class GetObjectResult {

    private final long contentLength;
    private final InputStream objectContent;

    public GetObjectResult(long contentLength, InputStream objectContent) {
        this.contentLength = contentLength;
        this.objectContent = objectContent;
    }

    public long getContentLength() {
        return contentLength;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }
}

package com.alibaba.sdk.android.oss.callback;

/**
 * Stand-in for Aliyun OSS's OSSProgressCallback (com.alibaba.sdk.android.oss.callback): bytes sent
 * so far out of the total.
 */
public interface OSSProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);
}

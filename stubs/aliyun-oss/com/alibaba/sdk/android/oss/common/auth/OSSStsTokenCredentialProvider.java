package com.alibaba.sdk.android.oss.common.auth;

/**
 * Stand-in for Aliyun OSS's OSSStsTokenCredentialProvider
 * (com.alibaba.sdk.android.oss.common.auth): the temporary (STS) key id, secret and token that a
 * client signs with.
 */
public class OSSStsTokenCredentialProvider {

    public OSSStsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
    }
}

/*
 * Holds what is needed to reach an object storage bucket: a temporary credential set of key id,
 * secret, security token and expiration, plus the endpoint, bucket, version and status. It only
 * stores and returns these values, and toString prints all eight fields.
 */
package com.brareto.skychange.bean;

import java.io.Serializable;

/**
 * Oss数据对象
 */

public class OssBean implements Serializable {

    private String version;
    private String SecurityToken;
    private String AccessKeyId;
    private String AccessKeySecret;
    /**
     * Kept as raw text. Nothing here parses or checks it, so any expiry comparison happens in the
     * callers.
     */
    private String Expiration;
    private String endpoint;
    private String status;
    private String bucket;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    /**
     * The bucket accessors are named getBucketName and setBucketName, but they read and write the
     * field bucket. toString labels that value bucketName.
     */
    public String getBucketName() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getExpiration() {
        return Expiration;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public void setBucketName(String bucketName) {
        this.bucket = bucketName;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    @Override
    public String toString() {
        return "OssBean{" +
                "version='" + version + '\'' +
                ", SecurityToken='" + SecurityToken + '\'' +
                ", AccessKeyId='" + AccessKeyId + '\'' +
                ", AccessKeySecret='" + AccessKeySecret + '\'' +
                ", Expiration='" + Expiration + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", status='" + status + '\'' +
                ", bucketName='" + bucket + '\'' +
                '}';
    }
}

/*
 * Holds one set of object storage access values: key id, key secret, security token, expiration,
 * status, bucket and endpoint, plus a version string. Every value is kept as a String without
 * parsing, so the caller must interpret Expiration.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class OssBean implements Serializable {

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * These four fields keep their capitalised spelling, unlike status, bucket and endpoint.
     */
    private String SecurityToken;
    private String AccessKeyId;
    private String AccessKeySecret;
    private String Expiration;
    private String status;
    private String bucket;
    private String endpoint;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    /**
     * The bucket field is exposed under the name BucketName; getBucketName and setBucketName are
     * its only accessors.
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

    /**
     * Lists all eight fields in a set order and labels bucket as bucketName to match the
     * accessors. A null field appears as the text null.
     */
    @Override
    public String toString() {
        return "OssBean{" + "version='" + version + '\'' + ", SecurityToken='" + SecurityToken + '\''
                + ", AccessKeyId='" + AccessKeyId + '\'' + ", AccessKeySecret='" + AccessKeySecret + '\''
                + ", Expiration='" + Expiration + '\'' + ", endpoint='" + endpoint + '\'' + ", status='" + status
                + '\'' + ", bucketName='" + bucket + '\'' + '}';
    }
}

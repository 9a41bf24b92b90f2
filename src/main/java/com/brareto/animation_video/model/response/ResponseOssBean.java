/*
 * Bean holding a token, a key id, a key secret and an expiration string, together with a bucket
 * name, an endpoint, a status and a version. All values are kept as plain strings with a getter
 * and a setter each, and no method here checks or parses them.
 */
package com.brareto.animation_video.model.response;

import java.io.Serializable;

public class ResponseOssBean implements Serializable {

    private String version;
    private String SecurityToken;
    private String AccessKeyId;
    private String AccessKeySecret;
    /**
     * Expiration is kept as raw text; nothing here parses it or compares it against the current
     * time.
     */
    private String Expiration;
    /**
     * The field is named bucket while its accessors use BucketName, so mapping by field and
     * mapping by accessor see different names.
     */
    private String bucket;
    private String endpoint;
    private String status;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    /**
     * Returns the bucket field; there is no getBucket accessor.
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
        // Lists all eight fields, with the bucket value printed last under the label bucketName.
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

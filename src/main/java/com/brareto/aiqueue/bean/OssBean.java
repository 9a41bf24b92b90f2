/*
 * Holds temporary storage credentials from a request result: security token, access key pair,
 * expiry time, endpoint and bucket, on top of the status and version fields inherited from
 * MainBaseResult. All values are kept as plain strings, and nothing here parses the expiry or
 * compares it with the clock.
 */
package com.brareto.aiqueue.bean;

import com.brareto.network.template.result.MainBaseResult;

public class OssBean extends MainBaseResult {
    private String SecurityToken;
    private String AccessKeyId;
    private String AccessKeySecret;
    private String Expiration;
    private String endpoint;
    private String bucket;

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * status is not declared in this class; these accessors read and write the field inherited
     * from MainBaseResult.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The accessor names say BucketName, but they read and write the field bucket.
     */
    public String getBucketName() {
        return bucket;
    }

    public void setBucketName(String bucket) {
        this.bucket = bucket;
    }

    @Override
    public String toString() {
        // Lists every field as written, including the inherited version and status, and prints
        // bucket under the label bucketName.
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

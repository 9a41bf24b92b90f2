/*
 * Holds temporary storage credentials: key id, key secret, security token, expiry text, bucket and
 * endpoint. It extends MainBaseResult and uses that class's status and version fields, which are
 * declared there, not here. The key id, secret, token and endpoint match the four strings
 * OssUploader.init takes, and the bucket matches upload's bucketName. OssUploader.init builds no
 * client if the key id, secret or token is empty.
 */
package com.syrira.dynamicpic.entity;

import com.brareto.network.template.result.MainBaseResult;

public class OssBean extends MainBaseResult {
    private String AccessKeyId; //AccessKeyId
    private String AccessKeySecret; //AccessKeySecret
    private String SecurityToken; //SecurityToken

    /**
     * Kept as raw text; nothing here parses it or checks whether the credentials have expired.
     */
    private String Expiration; //过期
    private String bucket; //bucket
    private String endpoint;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    /**
     * The field is named bucket but is exposed as BucketName, and toString labels it bucketName.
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

    /**
     * Reads the inherited status field; setStatus writes the same field.
     */
    public String getStatus() {
        return status;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.AccessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.AccessKeySecret = accessKeySecret;
    }

    public void setBucketName(String bucketName) {
        this.bucket = bucketName;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setExpiration(String expiration) {
        this.Expiration = expiration;
    }

    public void setSecurityToken(String securityToken) {
        this.SecurityToken = securityToken;
    }

    public void setStatus(String status) {
        this.status = status;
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

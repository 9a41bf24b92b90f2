/*
 * Response carrying six string fields for a security token, an access key id and secret, an
 * expiration, an endpoint and a bucket, with plain getters and setters. It also exposes the status
 * field that it inherits from MainBaseResult.
 */
package com.brareto.changeface.bean;

import com.brareto.network.template.result.MainBaseResult;

import java.io.Serializable;

public class FaceOssBean extends MainBaseResult implements Serializable {

    private String SecurityToken;
    private String AccessKeyId;
    private String AccessKeySecret;
    private String Expiration;
    private String endpoint;
    private String bucket;

    public FaceOssBean() {
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    /**
     * The accessor pair is named BucketName, but the backing field is bucket; toString prints it
     * under the label bucketName.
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
     * status is not declared here. This getter and setStatus read and write the field inherited
     * from MainBaseResult.
     */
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

    @Override
    public String toString() {
        // Prints the six declared fields in declaration order; status is not included.
        return "OssBean{" +
            ", SecurityToken='" + SecurityToken + '\'' +
            ", AccessKeyId='" + AccessKeyId + '\'' +
            ", AccessKeySecret='" + AccessKeySecret + '\'' +
            ", Expiration='" + Expiration + '\'' +
            ", endpoint='" + endpoint + '\'' +
            ", bucketName='" + bucket + '\'' +
            '}';
    }
}

/*
 * Serializable holder for a client type and version code, both strings, set and read through plain
 * accessors.
 */
package com.syriRa.VCore.activity.topic;

import java.io.Serializable;

public class WebClientInfo implements Serializable {
    /**
     * Both fields stay null until their setters are called.
     */
    private String clientType;
    private String versionCode;

    public String getClientType() {
        return clientType;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}

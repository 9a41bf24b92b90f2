/*
 * A Result response adding an id string and a UserInfo object; getInfo returns null until info has
 * been set.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class LoginInfoResult extends Result {

    private String id;
    private UserInfo info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserInfo getInfo() {
        return info;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }
}

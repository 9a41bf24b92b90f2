/*
 * Carries the user's id and their UserInfo on top of the fields of the Result base, with plain
 * getters and setters for both.
 */
package com.syrira.green_video.bean;

import com.syriRa.VCore.net.Result;

/** The signed-in user as the server reports it. */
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

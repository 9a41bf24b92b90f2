package com.syriRa.VCore.net;

import java.io.Serializable;

/**
 * Result of the Java-side endpoints: code "200" is success, msg is shown otherwise.
 */
public class ResultJava implements Serializable {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

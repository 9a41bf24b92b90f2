/*
 * Adds an id, a url, and an error code and message, all as strings, to the fields of Result, and
 * can be serialized.
 */
package com.syriRa.VCore.activity.edit.face_beauty;

import com.syriRa.VCore.net.Result;

import java.io.Serializable;

public class FaceBeautyDataResult extends Result implements Serializable {

    private String id;
    private String url;
    /**
     * The field names start with a capital letter, and the getters and setters keep that spelling,
     * as in getErrorCode.
     */
    private String ErrorCode;
    private String ErrorMessage;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }
}

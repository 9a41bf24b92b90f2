/*
 * Extends Result with one cutout response: request and image ids, a result string, a body_image
 * string, an error message and the time used. The accessors store and return values unchanged.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class ImgCutoutSearchResult extends Result {
    /**
     * error_message stays null unless set, so a null check tells no message apart from an empty
     * one.
     */
    private String error_message;

    private String request_id;

    private String result;
    private String body_image;
    private String image_id;
    /**
     * time_used is an int and reads 0 when absent, the same as a measured 0.
     */
    private int time_used;

    public String getBody_image() {
        return body_image;
    }

    public String getError_message() {
        return error_message;
    }

    public String getImage_id() {
        return image_id;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getResult() {
        return result;
    }

    public int getTime_used() {
        return time_used;
    }

    public void setBody_image(String body_image) {
        this.body_image = body_image;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTime_used(int time_used) {
        this.time_used = time_used;
    }
}

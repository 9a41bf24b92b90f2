/*
 * Tag with a public id and name. isShowAndroid is true only when is_show_android equals "1"
 * exactly.
 */
package com.syriRa.VCore.entity;

public class ResponseGuideTag {

    public String id;
    public String name;
    private String is_show_android;

    public boolean isShowAndroid() {
        return "1".equals(is_show_android);
    }
}

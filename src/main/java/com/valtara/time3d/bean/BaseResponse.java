/*
 * Generic response holder; pasteBaseProperty copies the five string status fields, but not data,
 * onto another response.
 */
package com.valtara.time3d.bean;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable{
    public String success;
    public String code;
    public String result;
    public String msg;
    public String count;
    public T data;


    public void pasteBaseProperty(BaseResponse<?> copy){
        copy.success = this.success;
        copy.code = this.code;
        copy.result = this.result;
        copy.msg = this.msg;
        copy.count = this.count;
    }
}

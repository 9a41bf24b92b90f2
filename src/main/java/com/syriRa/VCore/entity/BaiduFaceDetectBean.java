/*
 * Extends Result with face_num and compressImg strings; face_num is text, not a number.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class BaiduFaceDetectBean extends Result {

    public String face_num;
    public String compressImg;

}

/*
 * Serializable public-field reply holding a title, lrcContent text and an error_code string.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class BaiDuSongLryRsp implements Serializable {

    public String title;
    public String lrcContent;
    public String error_code;
}

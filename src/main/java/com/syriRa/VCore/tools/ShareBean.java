package com.syriRa.VCore.tools;

import java.io.Serializable;

/**
 * Serializable share payload carried to ShareActivity in the "shareBean" intent extra.
 */
public class ShareBean implements Serializable {
    public String platform;
    public String title;
    public String content;
    public byte[] bitmap;
    public String url;
    public String imgLocalPath;
}

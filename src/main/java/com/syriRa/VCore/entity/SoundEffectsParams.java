package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * Paging and tag of the sound effects list; pages start at 1.
 */
public class SoundEffectsParams implements Serializable {

    private int pageNum = 1;
    private String tagId;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}

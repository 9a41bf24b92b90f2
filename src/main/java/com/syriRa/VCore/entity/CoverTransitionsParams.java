package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * Paging of the cover transitions list; pages start at 1.
 */
public class CoverTransitionsParams implements Serializable {

    private int pageNum = 1;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}

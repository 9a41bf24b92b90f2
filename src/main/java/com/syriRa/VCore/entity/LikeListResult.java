/*
 * Wraps a list of LikeStory items on top of Result's fields.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class LikeListResult extends Result {
    public List<LikeStory> list;

    public List<LikeStory> getList() {
        return list;
    }

    public void setList(List<LikeStory> list) {
        this.list = list;
    }

    /**
     * A null list prints as list=null; otherwise each LikeStory prints through its own toString.
     */
    @Override
    public String toString() {
        return "LikeListResult{" +
                "list=" + list +
                '}';
    }
}

/*
 * Search response extending Result with a public list of TransVideo items.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

/**
 * Desc 搜索转场视频搜索结果
 */
public class SearchTransVideoResult extends Result {

    public List<TransVideo> list;

    @Override
    public String toString() {
        // Shows only the list.
        return "SearchTransVideoResult{" +
                "list=" + list +
                '}';
    }
}

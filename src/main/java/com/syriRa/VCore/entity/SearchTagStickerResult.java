/*
 * Search response extending Result with a public list of TagSticker items.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

//标签贴纸搜索
public class SearchTagStickerResult extends Result {
    public List<TagSticker> list;

    @Override
    public String toString() {
        // Shows only the list.
        return "SearchTagStickerResult{" +
                "list=" + list +
                '}';
    }
}

/*
 * Search response extending Result with a public list of CountDownVideo items.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

/**
 * Desc 搜索倒计时视频搜索结果
 */
public class SearchCountDownVideoResult extends Result {

    public List<CountDownVideo> list;

    @Override
    public String toString() {
        // Prints only the list, not the fields inherited from Result.
        return "SearchTransVideoResult{" +
                "list=" + list +
                '}';
    }
}

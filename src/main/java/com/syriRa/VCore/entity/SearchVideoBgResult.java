/*
 * Search response extending Result with a public list of VideoBg items.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.activity.edit.dynamic_background.VideoBg;
import com.syriRa.VCore.net.Result;

import java.util.List;

/**
 * Desc 搜索动态背景搜索结果
 */
public class SearchVideoBgResult extends Result {
    public List<VideoBg> list;
}

/*
 * Search response extending Result with a public list of StoryMaterialResult items.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

/**
 * 剧集素材
 */
public class SearchMaterialResult extends Result {
    public List<StoryMaterialResult> list;
}

/*
 * Search response that adds a public list of Music items to Result.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

//歌曲搜索
public class SearMusicResult extends Result {
    public List<Music> list;
}

/*
 * Search response extending Result with a public list of ShortMusic items.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

//短配音搜索
public class SearchShortMusicResult extends Result {
    public List<ShortMusic> list;
}

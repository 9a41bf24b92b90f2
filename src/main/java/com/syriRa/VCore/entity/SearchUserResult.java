/*
 * Search response extending Result with a public list of SearchUser hits.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

//用户搜索
public class SearchUserResult extends Result {
    public List<SearchUser> list;
}

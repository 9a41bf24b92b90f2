/*
 * A Result that also carries a list of UserTrend entries, which stays null if never filled.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

/**
 * 描述信息：TrendListResult  <br>
 * 功能概要：TrendListResult<br>
 */
public class TrendListResult extends Result {

    public List<UserTrend> list;
}

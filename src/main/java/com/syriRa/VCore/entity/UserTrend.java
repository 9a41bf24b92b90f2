package com.syriRa.VCore.entity;

/**
 * One entry of a TrendListResult.
 */
public class UserTrend {
}

/*
 * A Result that adds a public, possibly null list of FollowUser entries.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class FollowListResult extends Result {
    public List<FollowUser> list;
}

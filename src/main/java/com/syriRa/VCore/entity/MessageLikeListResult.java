/*
 * Result carrying a public list of MessageLike records.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class MessageLikeListResult  extends Result{
    public List<MessageLike> list;
}

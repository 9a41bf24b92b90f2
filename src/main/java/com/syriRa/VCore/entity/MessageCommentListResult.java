/*
 * Result carrying a public list of MessageComment records.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class MessageCommentListResult extends Result {
    public List<MessageComment> list;
}

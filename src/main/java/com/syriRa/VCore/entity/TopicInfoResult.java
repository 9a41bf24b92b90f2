/*
 * Response type that adds a single public Topic, info, to Result.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class TopicInfoResult extends Result {
    public Topic info;
}

/*
 * A Result subclass whose only added field is the id string.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class StoryPublishResult extends Result {
    public String id;
}

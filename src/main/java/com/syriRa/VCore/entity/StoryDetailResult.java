/*
 * A Result subclass that adds one field, info, holding a Story.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class StoryDetailResult extends Result {
    public Story info;
}

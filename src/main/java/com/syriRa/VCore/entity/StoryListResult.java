/*
 * A Result subclass that adds one field, list, a list of Story objects.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class StoryListResult extends Result {
    public List<Story> list;
}

/*
 * Extends the shared Result response with a public list of VideoTool entries, which stays null
 * until something assigns it.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class VideoToolResult extends Result {
    public List<VideoTool> list;
}

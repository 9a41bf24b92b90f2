/*
 * Extends Result with public fields for a comment activity; is_active starts false.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class CommentActivityResult extends Result {
    public boolean is_active;
    public String activity_info;
    public String platform;
    public String web_url;
}

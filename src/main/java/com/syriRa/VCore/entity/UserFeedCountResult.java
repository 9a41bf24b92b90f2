/*
 * A Result with last_type and last_user_image text plus four int counters (like, comment, follow
 * and at counts) that read 0 when unset.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class UserFeedCountResult extends Result {

    public String last_type;
    public String last_user_image;
    public int like_count;
    public int comment_count;
    public int follow_count;
    public int at_count;

}

/*
 * Holds one video record as Gson maps it from JSON, with counts and flags kept as the raw strings
 * the JSON carries. Count getters parse those strings, and a missing or non-numeric value reads as
 * 0. The like and follow flags read as true only for the exact string "1", and the setters write
 * back "1" or "0".
 */
package com.syriRa.VCore.entity.finding;

import com.google.gson.annotations.SerializedName;

public class FindingVideo {

    public String id;
    public String image1;
    public String title;
    public String url;
    @SerializedName("enter_param")
    public String enterParam;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_image")
    public String userImage;
    @SerializedName("user_name")
    public String userName;
    /**
     * Gson binds this field by the "is_like" key, so the Java name can change without affecting
     * mapping.
     */
    @SerializedName("is_like")
    private String isFavor;
    @SerializedName("is_follow")
    private String isFollow;

    /**
     * Having no SerializedName, this field is bound by its own name "playCount", unlike the
     * snake_case keys around it.
     */
    private String playCount;
    @SerializedName("like_count")
    private String likeCount;
    @SerializedName("comment_count")
    private String commentCount;
    @SerializedName("share_count")
    private String shareCount;

    /**
     * Null and unparsable text such as "12k" both become 0, so callers cannot tell an absent count
     * from a real zero.
     */
    private int safeParseInt(String intString) {
        if (intString == null) return 0;
        try {
            return Integer.parseInt(intString);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getCommentCount() {
        return safeParseInt(commentCount);
    }

    public int getLikeCount() {
        return safeParseInt(likeCount);
    }

    public int getPlayCount() {
        return safeParseInt(playCount);
    }

    public int getShareCount() {
        return safeParseInt(shareCount);
    }

    /**
     * Works on the parsed value, so a likeCount of "abc" plus 1 is stored as "1". A negative v
     * lowers the count.
     */
    public void increaseLikeCount(int v) {
        likeCount = Integer.toString(getLikeCount() + v);
    }

    public boolean isFollow() {
        return "1".equals(isFollow);
    }

    public boolean isLike() {
        return "1".equals(isFavor);
    }

    public void setFollow(boolean follow) {
        isFollow = follow ? "1" : "0";
    }

    public void setLike(boolean like) {
        isFavor = like ? "1" : "0";
    }
}

/*
 * Plain record of a like notification: the story's id, name and cover, plus the liker's id, name
 * and avatar and the like time.
 */
package com.syriRa.VCore.entity;

public class MessageLike {
    public String id;
    public String story_id;
    public String story_name;
    public String story_cover;
    public String like_time;
    public String like_id;
    public String like_name;
    public String liker_Icon;
}

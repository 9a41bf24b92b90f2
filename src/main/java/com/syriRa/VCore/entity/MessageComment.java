/*
 * Plain record of a comment notification: the story's id, name and cover, plus the commenter's id,
 * name and avatar and the comment time.
 */
package com.syriRa.VCore.entity;

public class MessageComment {
    public String id;
    public String story_id;
    public String story_name;
    public String story_cover;

    public String comment_id;
    public String comment_name;
    public String comment_Icon;//评论者头像
    public String comment_time;
}

package com.syriRa.VCore.entity;

/**
 * 用户评论时返回的对象
 */
public class StoryComment {
    /**
     * Reply fields comment_id, comment_user_id and comment_user_name refer to the parent comment
     * being answered.
     */
    public String id; //评论ID
    public String story_id; //模板ID
    public String comment;//评论内容
    public String create_time;//创建时间
    public String comment_id;//父级评论ID
    public String user_id;//用户ID
    public String comment_user_id;//父级评论用户ID
    public String user_image;
    public String user_name;//评论用户名
    public String comment_user_name;
    public String user_gender;//评论用户性别
}

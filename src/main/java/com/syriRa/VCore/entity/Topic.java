package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * All counts are strings as received. user_count and userCount, like the other paired counts, are
 * separate fields, and nothing here keeps them in step.
 */
public class Topic implements Serializable {
    public String desc;  //视频说明
    public String create_user;  //创建者
    public String user_count;  //参与个数
    public String update_time; //更新时间
    public String coverImage; //封面图片URL
    public String id;  //主题ID编号
    public String is_active; //是否激活 1激活 0不激活
    public String order_num; //主题排序序号
    public String small_cover; //视频小封面URL
    public String  name; //主体名
    public List<Story> videoList; //主题所属作品集合
    public String story_count; //作品总数
    public String play_count; //观看总数
    public String like_count; //喜爱总数
    public String update_user; //最后一个更新的用户
    public String create_time; //创建时间
    public String userCount; //参与数
    public String playercount; //播放数
    public String loveCount; //点赞数
    public String makeCount; //制作数

}

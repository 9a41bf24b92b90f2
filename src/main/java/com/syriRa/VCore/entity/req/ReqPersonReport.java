package com.syriRa.VCore.entity.req;

import java.util.List;

public class ReqPersonReport  extends ReqBody {

    /**
     * content  = “内容”
     user_id  = “user_id”
     images  = ["string"] 图片id
     story_url  = “资源url”
     type  = “类型” 1-评论
     */
    public String content;
    public String user_id;
    public String story_url;
    public String type;
    /**
     * images stays null until set, unlike files in ReqLogReport, which starts as an empty list.
     */
    public List<String> images;
}

package com.syriRa.VCore.entity.req;

/**
 * Plain holder: every field starts null and must be set by the caller.
 */
public class ReqMusicUploadBody {
    public String album_url; //专辑封面
    public String music_author; //作者
    public String music_mode; //模式
    public String music_name; //音乐名字
    public String music_url; //资源
    public String style; //模式类型
    public String tags; //标签
    public String order_num;
}

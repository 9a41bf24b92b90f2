/*
 * Describes a music material entry with remote URLs; getMusicLocal derives a local file path from
 * id.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.core.DirectoryManager;

import java.io.Serializable;

public class StoryMaterialResult implements Serializable {
    public String album_title;
    public String style;
    public String url_video;
    public String artist_name;
    public String url_pic;
    public String url_lrc;
    public String url_music;
    public String title;
    public String type;
    public String id;
    public String author;
    public String order_num;
    public String music_mode;//音乐添加方式
    public String type2;//音乐分类ID

    /**
     * Builds hidden music dir + "/" + id + ".mp3"; for example, id "42" gives a path ending in
     * /42.mp3, and a null id gives one ending in null.mp3.
     */
    public String getMusicLocal() {
        return DirectoryManager.getInstance().getHiddenMusicDir()+ "/" + id + ".mp3";
    }
}

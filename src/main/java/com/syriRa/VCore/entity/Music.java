/*
 * Holds one music entry's public strings, created empty or from a StoryMaterialResult, with name
 * cleanup and a derived local file path.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import com.syriRa.VCore.core.DirectoryManager;

import java.io.Serializable;

/**
 * 音乐 Entity
 */
public class Music implements Serializable{
    public String id;
    public String style;
    public String type;
    public String tags;

    public String music_id;
    public String music_author;//歌手
    public String music_name;//歌曲名
    public String album_url;//歌曲封面
    public String music_url;
    public String order_num;

    public String music_mode;


    public Music() {
    }

    /**
     * Copies id into music_id as well; style, tags and music_mode stay null, and music_name is
     * assigned directly, so no extension is stripped.
     */
    public Music(StoryMaterialResult storyMaterial) {
        this.id = storyMaterial.id;
		this.type = storyMaterial.type;
		this.music_id = this.id;
        this.music_author = storyMaterial.album_title;
        this.music_name = storyMaterial.title;
        this.album_url = storyMaterial.url_pic;
        this.music_url = storyMaterial.url_music;
        this.order_num = storyMaterial.order_num;
    }


    /**
     * Cuts at the last dot, so song.v2.mp3 becomes song.v2; null, empty or dotless names are
     * stored as given.
     */
    public void setMusic_name(String name){
        if(TextUtils.isEmpty(name) || !name.contains(".")){
            this.music_name = name;
            return;
        }
        this.music_name = name.substring(0,name.lastIndexOf("."));
    }

    /**
     * With id 42 this returns the result of getHiddenMusicDir followed by /42.mp3; with no id it
     * falls back to music_url.
     */
    public String getMusicLocal() {
        if(TextUtils.isEmpty(id)){
            return music_url;
        }else{
        	return DirectoryManager.getInstance().getHiddenMusicDir() + "/" + id + ".mp3";
        }
    }
}

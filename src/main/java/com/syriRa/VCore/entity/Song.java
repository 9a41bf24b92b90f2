/*
 * Mutable record for one song, holding id, titles, artist, music, picture and lyric fields with
 * plain getters and setters. Unlike ShortMusic it does not implement Serializable, and its
 * order_num and type are ints rather than text.
 */
package com.syriRa.VCore.entity;

public class Song {
    private String id;
    private String title;
    private String album_title;
    private String artist_name;//歌手名称
    private String url_music;
    private String url_pic;
    /**
     * Nothing here chooses between lrc and url_lrc; when both are set, the caller decides which
     * one to use.
     */
    private String lrc;//歌词
    private String url_lrc;//歌词url
    /**
     * Both order_num and type are ints, so they default to 0 when never set.
     */
    private int order_num;
    private int type;

    public String getAlbum_title() {
        return album_title;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getId() {
        return id;
    }

    public String getLrc() {
        return lrc;
    }

    public int getOrder_num() {
        return order_num;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl_lrc() {
        return url_lrc;
    }

    public String getUrl_music() {
        return url_music;
    }

    public String getUrl_pic() {
        return url_pic;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl_lrc(String url_lrc) {
        this.url_lrc = url_lrc;
    }

    public void setUrl_music(String url_music) {
        this.url_music = url_music;
    }

    public void setUrl_pic(String url_pic) {
        this.url_pic = url_pic;
    }
}

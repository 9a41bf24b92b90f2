/*
 * Describes one music item: ids, display text, picture, audio and video URLs, and a duration kept
 * as a string. It also carries edit state: a recording path and volume, start and end millisecond
 * marks, an intercept duration, and cycle and radius values. setTitle strips the text from the
 * last dot onward, and getDuration parses the stored string, falling back to 0. toString covers
 * every field except origin_url_music and interceptDuration.
 */
package com.brareto.changeface.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class FaceShortMusic implements Serializable {
    private  String id;
    private  String style;
    private  String author;
    private  String user_id;
    private  String type;
    private  String title;
    private  String artist_name;
    private  String url_pic;
    private  String url_music;
    private  String origin_url_music;
    private  String url_video;
    private  String order_num;
    /**
     * Stored as the raw string. getDuration parses it, and getDurationStr returns it unchanged.
     */
    private  String duration;
    private  String status;
    private  String recorderPath;
    private  float recorderVolume;
    /**
     * Both cycle and radius start at 30 unless a setter changes them.
     */
    private  int cycle=30;
    private  int radius = 30;
    private  String cut_music;
    /**
     * startMs, endMs and interceptDuration default to 0. Their setters store any value with no
     * check between them, so an end before the start is kept as given.
     */
    private  long startMs;
    private  long endMs;
    private long interceptDuration;

    public String getArtist_name() {
        return artist_name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCut_music() {
        return cut_music;
    }

    public int getCycle() {
        return cycle;
    }
    /**
     * Returns 0 for null or empty text and for anything Integer.parseInt rejects, such as "12.5",
     * "abc" or a number beyond int range. "180" yields 180, and "-5" yields -5, so negative values
     * pass through.
     */
    public int getDuration() {
        if (TextUtils.isEmpty(duration)){
            return  0;
        }
        try {
            return  Integer.parseInt(duration);
        }catch (Exception e){
            return  0;
        }
    }
    /**
     * Returns the unparsed string, which may be null or non-numeric; use this where the raw value
     * matters.
     */
    public String getDurationStr() {
        return duration;
    }

    public long getEndMs() {
        return endMs;
    }

    public String getId() {
        return id;
    }

    public long getInterceptDuration() {
        return interceptDuration;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getOrigin_url_music() {
        return origin_url_music;
    }

    public int getRadius() {
        return radius;
    }

    public String getRecorderPath() {
        return recorderPath;
    }

    public float getRecorderVolume() {
        return recorderVolume;
    }

    public long getStartMs() {
        return startMs;
    }

    public String getStatus() {
        return status;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl_music() {
        return url_music;
    }

    public String getUrl_pic() {
        return url_pic;
    }

    public String getUrl_video() {
        return url_video;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCut_music(String cut_music) {
        this.cut_music = cut_music;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndMs(long endMs) {
        this.endMs = endMs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInterceptDuration(long interceptDuration) {
        this.interceptDuration = interceptDuration;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setOrigin_url_music(String origin_url_music) {
        this.origin_url_music = origin_url_music;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setRecorderPath(String recorderPath) {
        this.recorderPath = recorderPath;
    }

    public void setRecorderVolume(float recorderVolume) {
        this.recorderVolume = recorderVolume;
    }

    public void setStartMs(long startMs) {
        this.startMs = startMs;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Cuts from the last dot onward: "song.mp3" becomes "song", "a.b.mp3" becomes "a.b", ".mp3"
     * becomes "" and "name." becomes "name". Null, empty or dot-free titles are stored as given.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && title.contains(".")) {
            int lastNameIndex = title.lastIndexOf(".");
            this.title = title.substring(0, lastNameIndex);
        } else {
            this.title = title;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl_music(String url_music) {
        this.url_music = url_music;
    }

    public void setUrl_pic(String url_pic) {
        this.url_pic = url_pic;
    }

    public void setUrl_video(String url_video) {
        this.url_video = url_video;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * origin_url_music and interceptDuration are left out. recorderVolume is printed inside
     * quotes, like the string fields.
     */
    @Override
    public String toString() {
        return "ShortMusic{" +
                "id='" + id + '\'' +
                ", style='" + style + '\'' +
                ", author='" + author + '\'' +
                ", user_id='" + user_id + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", artist_name='" +artist_name + '\'' +
                ", url_pic='" + url_pic + '\'' +
                ", url_music='" + url_music + '\'' +
                ", url_video='" + url_video + '\'' +
                ", order_num='" + order_num + '\'' +
                ", duration='" + duration + '\'' +
                ", status='" + status + '\'' +
                ", recorderPath='" + recorderPath + '\'' +
                ", recorderVolume='" + recorderVolume + '\'' +
                ", cycle=" + cycle +
                ", radius=" + radius +
                ", cut_music='" + cut_music + '\'' +
                ", startMs=" + startMs +
                ", endMs=" + endMs +
                '}';
    }
}

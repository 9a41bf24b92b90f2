/*
 * Holds one short dub track's listing data together with local editing state: a recording path and
 * volume, cycle and radius, a cut copy, and a start/end window. getMusicLocal prefers a file in
 * the hidden music directory named after id and otherwise falls back to url_music. getDuration
 * turns the duration text into an int, and setTitle strips a trailing extension. The other members
 * store and return values unchanged.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import com.syriRa.VCore.core.DirectoryManager;
import com.syrira.common.utils.util.FileUtils2;

import java.io.Serializable;

/**
 * 一首短配音
 */
public class ShortMusic implements Serializable {
    private String id;
    private String style;
    private String author;
    private String user_id;
    private String type;
    private String title;
    private String artist_name;
    private String url_pic;
    private String url_music;
    private String url_video;
    private String order_num;
    private String duration;
    private String status;
    //录音file
    private String recorderPath;
    //录音音量
    private float recorderVolume;
    //初始化值
    private int cycle = 30;
    //初始化值
    private int radius = 30;
    //剪切后短配音路径
    private String cut_music;
    private String origin_url_music;
    //开始时间
    private long startMs;
    //结束时间
    private long endMs;
    //配音截取长度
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
     * Returns 0 for null or empty text and for any text that parseInt rejects. So "45" gives 45,
     * while "45.5" or "abc" gives 0.
     */
    public int getDuration() {
        if (TextUtils.isEmpty(duration))
            return 0;
        // Catching Exception stops a malformed value from passing a NumberFormatException on to
        // the caller.
        try {
            return Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Returns the raw text as stored, which may be null, unlike getDuration.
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

    /**
     * Uses a local copy when one exists. With id "42" it checks <hidden music dir>/42.mp3 and
     * returns that path if the file is present; otherwise it returns url_music.
     */
    public String getMusicLocal() {
        // Without an id there is no file name to build, so url_music is returned directly.
        if (TextUtils.isEmpty(id))
            return url_music;
        // The file name is always id plus ".mp3", whatever the format at url_music.
        String relativeMusicPath = DirectoryManager.getInstance().getHiddenMusicDir() + "/" + id + ".mp3";
        // The file is checked on every call, so if it is deleted after an earlier call, the next
        // call falls back to url_music.
        if (FileUtils2.isFileExists(relativeMusicPath))
            return relativeMusicPath;
        else
            return url_music;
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

    public void setTitle(String title) {
        // Drops everything from the last dot onward: "song.mp3" becomes "song", "a.b.mp3" becomes
        // "a.b", and ".mp3" becomes an empty string. Null, empty or dot-free titles are stored as
        // given.
        if (!TextUtils.isEmpty(title) && title.contains("."))
            this.title = title.substring(0, title.lastIndexOf("."));
        else
            this.title = title;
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

    @Override
    public String toString() {
        // Covers all fields except origin_url_music and interceptDuration.
        return "ShortMusic{" +
                "id='" + id + '\'' +
                ", style='" + style + '\'' +
                ", author='" + author + '\'' +
                ", user_id='" + user_id + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", artist_name='" + artist_name + '\'' +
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

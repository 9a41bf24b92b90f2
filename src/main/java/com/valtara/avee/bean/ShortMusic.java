/*
 * Serializable record for one music track, holding ids, names, addresses, duration, trim points
 * and display values, mostly through plain accessors. Three accessors do more: getDuration parses
 * the stored duration text into an int, getMusicLocal prefers a cached mp3 file named after the id
 * over the remote address, and setTitle drops a trailing extension. cycle and radius start at 30,
 * and the other numeric fields start at 0.
 */
package com.valtara.avee.bean;

import android.text.TextUtils;

import com.syrira.common.utils.util.AppInitializer;
import com.syrira.common.utils.util.FileUtils2;

import java.io.Serializable;

public class ShortMusic implements Serializable {

    private String id;  // 音乐ID
    private String artist_name;  // 艺人名
    private String title;  // 音乐名称
    private String url_pic;  // 音乐封面地址
    private String url_music;  // 音乐MP3地址
    private String url_video;  // 音乐短视频地址
    /**
     * Kept as text; getDuration converts it and getDurationStr returns it unchanged.
     */
    private String duration;  // 音乐时长
    private String status;  // 状态
    private String origin_url_music;  // 音乐原始地址
    private String style;  // 风格
    private String order_num;  // 排序数字
    /**
     * Starts at 30 until setCycle runs, the same default as radius.
     */
    private int cycle = 30;
    private int radius = 30;  // 半径
    private String cut_music;  // 剪切后的音乐
    private String user_id;  // 用户ID
    private String author;  // 作者
    private String type;  // 类型
    /**
     * startMs, endMs and interceptDuration default to 0 and are only stored here; nothing checks
     * that endMs comes after startMs.
     */
    private long startMs;  // 开始时间裁剪
    private long endMs;  // 结束时间裁剪
    private long interceptDuration;  // 裁剪时长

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
     * Returns 0 for null, empty or non-numeric text, so callers cannot tell a missing duration
     * from a zero one; for example "215" gives 215, while "3:35" fails to parse and gives 0.
     */
    public int getDuration() {
        if (TextUtils.isEmpty(duration))
            return 0;
        else {
            try {
                // Catching Exception covers NumberFormatException for text such as "12.5" or
                // values beyond the int range.
                return Integer.parseInt(duration);
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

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
     * Resolves the playable source. With no id, url_music is returned directly. Otherwise the path
     * <external cache dir>/.music/<id>.mp3 is built (id "42" gives .../.music/42.mp3) and returned
     * if that file exists, falling back to url_music. The result may be null when url_music was
     * never set.
     */
    public String getMusicLocal() {
        if (TextUtils.isEmpty(id))
            return url_music;
        String musicPath = AppInitializer.getApp().getExternalCacheDir() + "/.music/" + id + ".mp3";
        if (FileUtils2.isFileExists(musicPath))
            return musicPath;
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
        // Strips everything from the last dot onward, so "song.mp3" becomes "song" and "a.b.mp3"
        // becomes "a.b"; null, empty and dot-free titles are kept as given.
        if (!TextUtils.isEmpty(title) && title.contains(".")) {
            this.title = title.substring(0, title.lastIndexOf("."));
        } else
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
        // origin_url_music and interceptDuration are not included in this text.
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
                ", cycle=" + cycle +
                ", radius=" + radius +
                ", cut_music='" + cut_music + '\'' +
                ", startMs=" + startMs +
                ", endMs=" + endMs +
                '}';
    }
}

/*
 * Describes one opening animation with three video URL variants chosen by an AniSpeed value. It
 * keeps two parallel URL sets: video_url, video_url2 and video_url3 are written by plain setters,
 * and videoUrl, videoUrl2 and videoUrl3 by chained setters that return this. getVideoRealUrl picks
 * from the first set and getVideoOriginalUrl from the second, both with the same speed mapping.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class OpeningAnimation implements Serializable {

    private String id;
    private String order_num;
    private String pre_img;
    private String tag;
    private String tag_name;
    private String title;
    private String video_url;
    private String video_url2;
    private String video_url3;
    private AniSpeed speed;
    private String reserved;

    public String getId() {
        return id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public String getReserved() {
        return reserved;
    }

    public AniSpeed getSpeed() {
        return speed;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * QUICK picks videoUrl3, LOW picks videoUrl2, and NORMAL picks videoUrl; unlike getVideoUrl,
     * the result can be null. speed must be set before this call, because switching on a null enum
     * throws NullPointerException.
     */
    public String getVideoOriginalUrl() {
        String url;
        switch (speed) {
            case QUICK:
                url = videoUrl3;
                break;
            case LOW:
                url = videoUrl2;
                break;
            default:
                url = videoUrl;
                break;
        }
        return url;
    }

    /**
     * Applies the same mapping to the underscored fields: QUICK gives video_url3, LOW gives
     * video_url2, and otherwise video_url. A null speed throws here as well.
     */
    public String getVideoRealUrl() {
        String url;
        switch (speed) {
            case QUICK:
                url = video_url3;
                break;
            case LOW:
                url = video_url2;
                break;
            default:
                url = video_url;
                break;
        }
        return url;
    }

    /**
     * Null-safe read of a camel-case field, returning an empty string instead of null;
     * getVideoUrl2 and getVideoUrl3 behave the same way.
     */
    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public String getVideoUrl2() {
        return videoUrl2 == null ? "" : videoUrl2;
    }

    public String getVideoUrl3() {
        return videoUrl3 == null ? "" : videoUrl3;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_url2() {
        return video_url2;
    }

    public String getVideo_url3() {
        return video_url3;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setSpeed(AniSpeed speed) {
        this.speed = speed;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String videoUrl;//原视频
    private String videoUrl2;//原视频低速版
    private String videoUrl3;//原视频高速版

    /**
     * Returns this so the three camel-case URLs can be set in one chain.
     */
    public OpeningAnimation setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public OpeningAnimation setVideoUrl2(String videoUrl2) {
        this.videoUrl2 = videoUrl2;
        return this;
    }

    public OpeningAnimation setVideoUrl3(String videoUrl3) {
        this.videoUrl3 = videoUrl3;
        return this;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setVideo_url2(String video_url2) {
        this.video_url2 = video_url2;
    }

    public void setVideo_url3(String video_url3) {
        this.video_url3 = video_url3;
    }

    /**
     * NORMAL falls to the default branch in both URL getters.
     */
    public enum AniSpeed {
        NORMAL,
        LOW,
        QUICK
    }
}

/*
 * Holds the values a loaded theme carries: content text, author name, location, time, profile
 * photo, content images, background photo, like names and reviews. ThemeAdapter receives it from
 * ThemeLoader and puts it into an event with putSerializable. The getters and setters pass lists
 * through as they are, so a caller that edits a returned list changes this bean.
 */
package com.brareto.wechat_moments.bean;

import java.io.Serializable;
import java.util.List;

public class ThemeBean implements Serializable {

    /**
     * No field has a default, so every getter returns null for a value that was never set.
     */
    String content_text ;
    String name_text;
    String locate_text;
    String time_text;
    String profile_photo;
    List<String> content_image;
    String background_photo;
    List<String> like_text;
    /**
     * Each review is a name and text pair held in CommentBean.
     */
    List<ThemeBean.CommentBean> review;
    /**
     * One review entry made of a reviewer name and review text, both null until set.
     */
    public static class CommentBean {
        String Review_name;
        String Review_text ;

        public String getReview_name() {
            return Review_name;
        }

        public String getReview_text() {
            return Review_text;
        }

        public void setReview_name(String review_name) {
            Review_name = review_name;
        }

        public void setReview_text(String review_text) {
            Review_text = review_text;
        }
    }

    public String getBackground_photo() {
        return background_photo;
    }

    public List<String> getContent_image() {
        return content_image;
    }

    public String getContent_text() {
        return content_text;
    }

    public List<String> getLike_text() {
        return like_text;
    }

    public String getLocate_text() {
        return locate_text;
    }

    public String getName_text() {
        return name_text;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public List<CommentBean> getReview() {
        return review;
    }

    public String getTime_text() {
        return time_text;
    }

    public void setBackground_photo(String background_photo) {
        this.background_photo = background_photo;
    }

    public void setContent_image(List<String> content_image) {
        this.content_image = content_image;
    }

    public void setContent_text(String content_text) {
        this.content_text = content_text;
    }

    public void setLike_text(List<String> like_text) {
        this.like_text = like_text;
    }

    public void setLocate_text(String locate_text) {
        this.locate_text = locate_text;
    }

    public void setName_text(String name_text) {
        this.name_text = name_text;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public void setReview(List<CommentBean> review) {
        this.review = review;
    }

    public void setTime_text(String time_text) {
        this.time_text = time_text;
    }
}

/*
 * A serializable message record: ten fields covering an id, the numeric msg_type and param_type, a
 * string sys_type, a param string, title, content, an image string, a creation time kept as text,
 * and an optional ExInfo. The outer class has a getter and setter for every field and checks
 * nothing. The nested ExInfo carries the related user and story, and outside code can change only
 * its follow flag.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class MessageBean implements Serializable {

    private String id;
    private int msg_type;
    private String sys_type;
    private int param_type;
    private String param;
    private String title;
    private String content;
    private String img;
    /**
     * Kept as the string it was given; nothing here parses or validates it as a time.
     */
    private String create_time;
    /**
     * Null when never set, so callers must check it before reading the user or story fields.
     */
    private ExInfo ex_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getSys_type() {
        return sys_type;
    }

    public void setSys_type(String sys_type) {
        this.sys_type = sys_type;
    }

    public int getParam_type() {
        return param_type;
    }

    public void setParam_type(int param_type) {
        this.param_type = param_type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public ExInfo getEx_info() {
        return ex_info;
    }

    public void setEx_info(ExInfo ex_info) {
        this.ex_info = ex_info;
    }

    /**
     * The sender and the story a like, comment or follow message is about.
     */
    public static class ExInfo implements Serializable {
        private String user_id;
        private String user_name;
        private String user_image;
        private String story_id;
        private String image1;
        /**
         * An int flag, 0 until set; it is the only ExInfo field with a setter, so a follow action
         * can update it in place.
         */
        private int is_follow;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_image() {
            return user_image;
        }

        public String getStory_id() {
            return story_id;
        }

        public String getImage1() {
            return image1;
        }

        public int getIs_follow() {
            return is_follow;
        }

        /**
         * The single mutator in ExInfo; the other five fields can only be read through the
         * accessors.
         */
        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }
    }
}

/*
 * Serializable topic with names, tags, a cover image, a user count and a list of Story entries,
 * exposed through plain accessors. toString is the only method that does more: it builds a
 * one-line dump of every field.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

public class HomeTopicList implements Serializable {
    /**
     * Timestamps are strings; nothing here parses or validates them.
     */
    private String create_time;
    private String id;
    private String name;
    private String se_tag;
    private String se_tag_name;
    private String show_title;

    private String small_cover;
    /**
     * Holds the reference given to setStory_list, and getStory_list returns that same list, so
     * edits through either side are shared.
     */
    private List<Story> story_list;
    private String tag;
    private String tag_name;
    /**
     * userCount is a string, so any arithmetic on it needs parsing first.
     */
    private String userCount;

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSe_tag() {
        return se_tag;
    }

    public String getSe_tag_name() {
        return se_tag_name;
    }

    public String getShow_title() {
        return show_title;
    }

    public String getSmall_cover() {
        return small_cover;
    }

    public List<Story> getStory_list() {
        return story_list;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSe_tag(String se_tag) {
        this.se_tag = se_tag;
    }

    public void setSe_tag_name(String se_tag_name) {
        this.se_tag_name = se_tag_name;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    public void setSmall_cover(String small_cover) {
        this.small_cover = small_cover;
    }

    public void setStory_list(List<Story> story_list) {
        this.story_list = story_list;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    @Override
    public String toString() {
        // Prints fields in a fixed order that differs from the declaration order, starting with id
        // and ending with story_list. Null strings appear as 'null' inside quotes, as in
        // name='null'. story_list prints through List.toString, so each Story's own toString is
        // called, and a null list prints story_list=null.
        return "HomeTopicList{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", create_time='" + create_time + '\'' +
                ", small_cover='" + small_cover + '\'' +
                ", userCount='" + userCount + '\'' +
                ", tag='" + tag + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", se_tag='" + se_tag + '\'' +
                ", se_tag_name='" + se_tag_name + '\'' +
                ", show_title='" + show_title + '\'' +
                ", story_list=" + story_list +
                '}';
    }
}

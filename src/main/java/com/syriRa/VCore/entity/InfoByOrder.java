/*
 * Serializable user profile record with twelve string fields and plain accessors; no getter
 * converts, parses or checks a value.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing fields makes earlier serialized instances unreadable.
 */
public class InfoByOrder implements Serializable {

    private String email;
    /**
     * Counts here and in follow_count, story_count and tag_count are strings. Summing or comparing
     * them needs parsing, since "10" sorts before "9" as text.
     */
    private String fans_count;
    private String follow_count;
    /**
     * gender is free text; no values are enforced here.
     */
    private String gender;
    private String id;
    private String image;
    /**
     * A string flag rather than a boolean; callers compare its text.
     */
    private String is_allow_comment;
    /**
     * Kept as unparsed text; nothing here checks its format.
     */
    private String last_login;
    private String name;

    /**
     * The only camelCase field; its accessors are getRegistrationID and setRegistrationID.
     */
    private String registrationID;
    private String story_count;

    private String tag_count;

    public String getEmail() {
        return email;
    }

    public String getFans_count() {
        return fans_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getIs_allow_comment() {
        return is_allow_comment;
    }

    public String getLast_login() {
        return last_login;
    }

    public String getName() {
        return name;
    }


    public String getRegistrationID() {
        return registrationID;
    }



    public String getStory_count() {
        return story_count;
    }

    public String getTag_count() {
        return tag_count;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIs_allow_comment(String is_allow_comment) {
        this.is_allow_comment = is_allow_comment;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }


    public void setStory_count(String story_count) {
        this.story_count = story_count;
    }

    public void setTag_count(String tag_count) {
        this.tag_count = tag_count;
    }
}

/*
 * Serializable holder for one sound entry: id, name, source URL, order, tag, download flag, and a
 * second duration and file path pair. Each field is read and written through a plain getter and
 * setter, with no validation.
 */
package com.valtara.timeline.bean.media;

import java.io.Serializable;

public class SoundInfo implements Serializable {
    private int id;
    private String name;
    private String sourceUrl;
    /**
     * An int duration that is separate from the long m_duration below; setting one never updates
     * the other.
     */
    private int duration;
    private int orderNum;
    /**
     * Boxed Boolean that starts as false. setDownload can store null, and getDownload returns it
     * unchanged, so unboxing that result would throw NullPointerException.
     */
    private Boolean isDownload=false;
    private String tagName;
    private int tagId;
    private long m_duration;
    /**
     * Kept apart from sourceUrl; nothing in this class fills one from the other.
     */
    private String m_filePath;

    public Boolean getDownload() {
        return isDownload;
    }

    public void setDownload(Boolean download) {
        isDownload = download;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public long getM_duration() {
        return m_duration;
    }

    public void setM_duration(long m_duration) {
        this.m_duration = m_duration;
    }

    public String getM_filePath() {
        return m_filePath;
    }

    public void setM_filePath(String m_filePath) {
        this.m_filePath = m_filePath;
    }
}

/*
 * Carries a draft's key data as Serializable fields with plain accessors that store and return
 * values unchanged.
 */
package com.valtara.timeline.bean.draft;

import java.io.Serializable;
import java.util.List;

/**
 * @description 概要
 */

public class DraftKeyModelBean implements Serializable {

    private String timeStamp;
    private int editMode;
    private int duration;
    /**
     * List<?> accepts a list of any element type but gives elements back only as Object.
     * Serializing the bean also requires the list and its elements to be Serializable, else
     * writeObject throws NotSerializableException.
     */
    private List<?> localIdentifierList;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<?> getLocalIdentifierList() {
        return localIdentifierList;
    }

    public void setLocalIdentifierList(List<?> localIdentifierList) {
        this.localIdentifierList = localIdentifierList;
    }
}

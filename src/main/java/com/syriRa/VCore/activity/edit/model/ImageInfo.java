/*
 * Serializable record of an image path, a time string, a date-taken value and a size; equality and
 * hashing go by the path whenever one is set.
 */
package com.syriRa.VCore.activity.edit.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 375723521649040106L;

    private String image;//图片路径
    private String time;
    private Long dateTaken;
    private Long size;

    public Long getDateTaken() {
        return dateTaken;
    }

    public String getImage() {
        return image;
    }

    public Long getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    public void setDateTaken(Long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Two instances with non-empty paths are equal exactly when the paths match. If either path is
     * null or empty, it falls back to Object identity, so two path-less objects are equal only
     * when they are the same instance.
     */
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        } else if (o == this) {
            return true;
        } else if (!(o instanceof ImageInfo)) {
            return false;
        }

        if (!TextUtils.isEmpty(this.image)) {
            ImageInfo mo = (ImageInfo) o;
            if (!TextUtils.isEmpty(mo.image)) {
                return this.image.equals(mo.image);
            }
        }
        return super.equals(o);
    }

    /**
     * Agrees with equals: it uses the path's hash when the path is non-empty and the identity hash
     * otherwise, so instances with the same path share a hash code.
     */
    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(this.image)) {
            return this.image.hashCode();
        }
        return super.hashCode();
    }
}

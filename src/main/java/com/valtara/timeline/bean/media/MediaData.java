package com.valtara.timeline.bean.media;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One photo or video of the device's media list. state is whether it is selected and position
 * its number in the selection (1 for the first picked); two entries are equal when their paths
 * and kinds are.
 */
public class MediaData implements Serializable {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    private String path;
    private int type;
    /**
     * Milliseconds; 0 for a photo.
     */
    private long duration;
    private int width;
    private int height;
    /**
     * Seconds since the epoch, as the media store gives it; the lists are grouped by its day.
     */
    private long date;
    private boolean state;
    private int position;

    public MediaData(String path, int type, long duration, int width, int height, long date) {
        this.path = path;
        this.type = type;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDate() {
        return date;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaData)) {
            return false;
        }
        MediaData other = (MediaData) o;
        return type == other.type && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? type : path.hashCode() * 31 + type;
    }
}

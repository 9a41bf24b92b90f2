package com.syriRa.VCore.activity.edit.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A picked video: its path and display data, the path of a still picture of it (album) and, while
 * in memory, that picture itself. The bitmap is not serialized.
 */
public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String title;
    private String displayName;
    private String artist;
    private String album;
    private long duration;
    private transient Bitmap bitmapAlbum;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /** Length in ms. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Bitmap getBitmapAlbum() {
        return bitmapAlbum;
    }

    public void setBitmapAlbum(Bitmap bitmapAlbum) {
        this.bitmapAlbum = bitmapAlbum;
    }
}

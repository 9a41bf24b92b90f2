package com.android.anima.model;

import java.io.Serializable;

/**
 * One image file of a shot, known by its path.
 */
public class AlbumImage implements Serializable {
    private String path;

    public AlbumImage() {
    }

    public AlbumImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

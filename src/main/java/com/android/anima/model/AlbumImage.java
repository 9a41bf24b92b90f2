package com.android.anima.model;

import java.io.Serializable;

/**
 * One image file of a shot, known by its path.
 */
public class AlbumImage implements Serializable {
    private String path;
    /**
     * Counts the times the file at path has been rewritten in place.
     */
    private int version;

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

    /**
     * Marks that the image file was rewritten.
     */
    public void updateVersion() {
        version++;
    }
}

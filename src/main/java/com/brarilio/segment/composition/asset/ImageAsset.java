package com.brarilio.segment.composition.asset;

/** An image a composition's layers draw: its id, size and file (relative to the folder given). */
public final class ImageAsset {
    public final String id;
    public final int width;
    public final int height;
    public final String fileName;
    public final String dirName;

    public ImageAsset(String id, int width, int height, String fileName, String dirName) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.fileName = fileName;
        this.dirName = dirName;
    }
}

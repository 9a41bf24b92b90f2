/*
 * Describes an image shown over a frame range, with its source path, size, id and start time, and
 * derives its duration in microseconds from the frame span and rate.
 */
package com.brarilio.segment.composition;

public final class ImageSegment {
    private int originalHeight;
    private int originalWidth;
    private String imageId;
    private String path;
    private float frameRate;
    private long startTimeUs;
    private long sourceId;
    private float startFrame;
    private float endFrame;
    private long durationUs;
    private int width;
    private int height;

    public ImageSegment(long sourceId, String path, int width, int height, String imageId, float startFrame, float endFrame, long startTimeUs, float frameRate) {
        this.sourceId = sourceId;
        this.path = path;
        this.frameRate = frameRate;
        this.width = width;
        // Width and height are also kept as original values, which start equal to the given size.
        this.originalWidth = width;
        this.height = height;
        this.originalHeight = height;
        this.imageId = imageId;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startTimeUs = startTimeUs;
        // Example: frames 0 to 60 at 30 fps give 60 * 1,000,000 / 30 = 2,000,000 µs; the float
        // result is truncated to a long.
        this.durationUs = (long) ((endFrame - startFrame) * 1000000.0F / frameRate);
    }

    @Override
    public final String toString() {
        return "image_id:" + this.imageId + " width:" + this.width + " height:" + this.originalHeight + " startFrame:" + this.startFrame + " startTimeUs:" + this.startTimeUs;
    }
}

package com.isseiaoki.simplecropview;

import android.net.Uri;

import com.isseiaoki.simplecropview.callback.CropCallback;

/**
 * Stand-in for SimpleCropView's CropRequest: crops the full image at a Uri to the view's frame off
 * the main thread and hands the bitmap back on it.
 */
public class CropRequest {
    private final CropImageView cropImageView;
    private final Uri sourceUri;

    CropRequest(CropImageView cropImageView, Uri sourceUri) {
        this.cropImageView = cropImageView;
        this.sourceUri = sourceUri;
    }

    public void execute(CropCallback cropCallback) {
        cropImageView.cropAsync(sourceUri, cropCallback);
    }
}

package com.brarilio.segment.box;

import android.content.Context;
import android.view.TextureView;

/**
 * The preview surface: it measures itself to the composition's aspect ratio inside the space it
 * is given, so the picture is never stretched.
 */
public class PreviewTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;

    public PreviewTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}

package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.lansosdk.LanSongFilter.h0;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: makes a picture through each of a list of filters. Without the shader
 * each output is the picture itself, turned and sized as set, handed to the listener once per
 * filter on a thread of its own.
 */
public class BitmapGetFilters {
    private final Bitmap source;
    private final List<h0> filters;
    private onGetFiltersOutFrameListener listener;
    private float rotate;
    private int width;
    private int height;
    private Thread thread;

    public BitmapGetFilters(Context context, Bitmap source, List<? extends h0> filters) {
        this.source = source;
        this.filters = new ArrayList<>(filters);
    }

    public void setDrawpadOutFrameListener(onGetFiltersOutFrameListener listener) {
        this.listener = listener;
    }

    public void setRorate(float degrees) {
        rotate = degrees;
    }

    public void setScaleWH(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean start() {
        if (source == null || source.isRecycled()) {
            return false;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < filters.size(); i++) {
                    Matrix m = new Matrix();
                    m.postRotate(rotate);
                    if (width > 0 && height > 0) {
                        m.postScale(width / (float) source.getWidth(), height / (float) source.getHeight());
                    }
                    Bitmap out = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
                    if (listener != null) {
                        listener.onOutFrame(BitmapGetFilters.this, out);
                    }
                }
            }
        });
        thread.start();
        return true;
    }

    public void waitForFinish() {
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

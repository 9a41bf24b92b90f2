package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.LanSongFilter.h0;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVLayer;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.box.onDrawPadRunTimeListener;
import com.lansosdk.box.onDrawPadSizeChangedListener;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the preview view of a drawing pad. It takes the pad's shape inside its
 * space, keeps the layers, and while running moves the time on frame by frame (running the layers'
 * animations and telling the listeners); it shows no picture.
 */
public class DrawPadView extends FrameLayout {

    /** Told when the view is first laid out (its surface becomes available) and can take a drawing pad, not again. */
    public interface onViewAvailable {
        void viewAvailable(DrawPadView view);
    }

    private DrawPad drawPad = new DrawPad(0, 0);
    private final PreviewClock clock = new PreviewClock(new PreviewClock.Frame() {
        @Override
        public void onFrame(long timeUs) {
            drawPad.runFrame(timeUs);
            if (progressListener != null) {
                progressListener.onProgress(drawPad, timeUs);
            }
            if (runTimeListener != null) {
                runTimeListener.onRunTime(drawPad, timeUs);
            }
        }
    });
    private onViewAvailable viewAvailable;
    private onDrawPadProgressListener progressListener;
    private onDrawPadRunTimeListener runTimeListener;
    private onDrawPadErrorListener errorListener;

    public DrawPadView(Context context) {
        super(context);
    }

    public DrawPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && oldw == 0 && viewAvailable != null) {
            viewAvailable.viewAvailable(this);
        }
    }

    public void setOnViewAvailable(onViewAvailable listener) {
        viewAvailable = listener;
    }

    public boolean isTextureAvailable() {
        return getWidth() > 0 && getHeight() > 0;
    }

    /** Makes the pad width x height; the listener hears the view size that keeps its shape. */
    public void setDrawPadSize(int width, int height, onDrawPadSizeChangedListener listener) {
        drawPad = new DrawPad(width, height);
        if (listener != null) {
            int vw = getWidth(), vh = getHeight();
            if (vw > 0 && vh > 0 && width > 0 && height > 0) {
                float s = Math.min(vw / (float) width, vh / (float) height);
                vw = Math.round(width * s);
                vh = Math.round(height * s);
            } else {
                vw = width;
                vh = height;
            }
            listener.onSizeChanged(vw, vh);
        }
    }

    public int getDrawPadWidth() {
        return drawPad.getPadWidth();
    }

    public void setUpdateMode(DrawPadUpdateMode mode, int frameRate) {
        clock.setFrameRate(frameRate);
    }

    public void setOnDrawPadProgressListener(onDrawPadProgressListener listener) {
        progressListener = listener;
    }

    public void setOnDrawPadRunTimeListener(onDrawPadRunTimeListener listener) {
        runTimeListener = listener;
    }

    public void setOnDrawPadErrorListener(onDrawPadErrorListener listener) {
        errorListener = listener;
    }

    /** false (and the error listener hears) before the view is laid out. */
    public boolean startDrawPad() {
        if (!isTextureAvailable()) {
            if (errorListener != null) {
                errorListener.onError(drawPad, -1);
            }
            return false;
        }
        clock.start();
        return true;
    }

    public void stopDrawPad() {
        clock.stop();
    }

    public void pauseDrawPad() {
        clock.pause();
    }

    public void resumeDrawPad() {
        clock.resume();
    }

    public boolean isRunning() {
        return clock.isRunning();
    }

    public void resetDrawPadRunTime(long timeUs) {
        clock.reset(timeUs);
    }

    /** When the time reaches timeUs it starts again from 0. */
    public void setLoopingWhenReachTime(long timeUs) {
        clock.setLoopAt(timeUs);
    }

    public VideoLayer addMainVideoLayer(int videoWidth, int videoHeight, h0 filter) {
        return addVideoLayer(videoWidth, videoHeight, filter);
    }

    public VideoLayer addVideoLayer(int videoWidth, int videoHeight, h0 filter) {
        VideoLayer layer = drawPad.addVideoLayer(videoWidth, videoHeight);
        layer.switchFilterTo(filter);
        return layer;
    }

    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        return bitmap == null ? null : drawPad.addBitmapLayer(bitmap);
    }

    public CanvasLayer addCanvasLayer() {
        return drawPad.addCanvasLayer();
    }

    public GifLayer addGifLayer(String path) {
        return drawPad.addGifLayer(path);
    }

    public MVLayer addMVLayer(String colorPath, String maskPath) {
        return drawPad.addMVLayer(colorPath, maskPath);
    }

    public int getLayerSize() {
        return drawPad.getLayerCount();
    }

    public void removeLayer(Layer layer) {
        drawPad.removeLayer(layer);
    }

    public void removeAllLayer() {
        drawPad.removeAllLayers();
    }

    public void swapTwoLayerPosition(Layer a, Layer b) {
        drawPad.swapLayers(a, b);
    }

    /** Moves the layer to the index (0: bottom). */
    public void changeLayerPosition(Layer layer, int index) {
        drawPad.moveLayer(layer, index);
    }
}

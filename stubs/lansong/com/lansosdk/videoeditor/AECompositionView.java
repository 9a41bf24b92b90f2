package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.AudioPad;
import com.lansosdk.box.onDrawPadSizeChangedListener;

import java.util.ArrayList;
import java.util.List;

import ae.composition.model.AeComposition;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the preview view of an AE template: background video, compositions, MV
 * and sound. It keeps what is set; the preview shows no picture.
 */
public class AECompositionView extends FrameLayout {

    /** Told when the view is laid out and can take a composition. */
    public interface onViewAvailable {
        void viewAvailable(AECompositionView view);
    }

    private final List<AeComposition> compositions = new ArrayList<>();
    private final AudioPad audioPad = new AudioPad();
    private onViewAvailable viewAvailable;
    private String firstVideoPath;
    private String mvColorPath;
    private String mvMaskPath;
    private int padWidth;
    private int padHeight;
    private boolean previewing;

    public AECompositionView(Context context) {
        super(context);
    }

    public AECompositionView(Context context, AttributeSet attrs) {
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
        if (listener != null && isLayoutValid()) {
            listener.viewAvailable(this);
        }
    }

    public boolean isLayoutValid() {
        return getWidth() > 0 && getHeight() > 0;
    }

    public void setDrawPadSize(int width, int height, onDrawPadSizeChangedListener listener) {
        padWidth = width;
        padHeight = height;
        if (listener != null) {
            listener.onSizeChanged(width, height);
        }
    }

    /** The background video; one that cannot be read throws IOException. */
    public void addFirstLayer(String videoPath) throws java.io.IOException {
        if (videoPath == null || !new java.io.File(videoPath).canRead()) {
            throw new java.io.FileNotFoundException(videoPath);
        }
        firstVideoPath = videoPath;
    }

    public void addSecondLayer(AeComposition composition) {
        compositions.add(composition);
    }

    public void addThirdLayer(String colorPath, String maskPath) {
        mvColorPath = colorPath;
        mvMaskPath = maskPath;
    }

    public void addForthLayer(AeComposition composition) {
        compositions.add(composition);
    }

    public AudioLayer addAudioLayer(String path, boolean loop) {
        AudioLayer layer = audioPad.addAudioLayer(path, 0);
        layer.setLooping(loop);
        return layer;
    }

    /** The sound of the template (the first sound added). */
    public AudioLayer getAEAudioLayer() {
        return audioPad.getMainAudioLayer();
    }

    /** false when nothing is set to preview. */
    public boolean startPreview() {
        previewing = !compositions.isEmpty() || firstVideoPath != null;
        return previewing;
    }

    public void cancel() {
        previewing = false;
    }

    public void release() {
        cancel();
        compositions.clear();
    }
}

/*
 * Draws the nine-grid photo animation over each cached frame on a black background, for a fixed
 * 450 frames. The animator is built on the first draw from the scene's extra data and torn down by
 * clearFrames.
 */
package com.android.anima.scene.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.SceneTimelineBase;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;

import java.util.ArrayList;

public class NineGridScene extends CachingScene {
    AnimationStep adapter;
    SceneTimelineBase photoSource;

    public NineGridScene(Context context, ImageCache imageCache, SurfaceView surfaceView, ScenePreparable scenePreparable) {
        super(context, imageCache, surfaceView, scenePreparable);
        // The extra data must be a SceneTimelineBase, or this cast throws ClassCastException.
        photoSource = (SceneTimelineBase) getExtraData();
    }

    @Override
    public void onAfterDraw(Canvas canvas, Paint paint, int frame) {
        super.onAfterDraw(canvas, paint, frame);
        // Created lazily on the first draw and reused after that; once clearFrames resets it, the
        // next draw loads the photos again.
        if (adapter == null) {
            adapter = new NineGridAnimator(photoSource, 0, 0, 300, 0);
        }
        adapter.drawAdapter(canvas, paint, frame);
    }

    @Override
    public void clearFrames() {
        super.clearFrames();

        if (adapter != null) {
            // onDestroy recycles the animator's bitmaps, so the reference is dropped instead of
            // being reused.
            adapter.onDestroy();
            adapter = null;
        }
    }

    @Override
    public SceneTimeline getTimeline() {
        return new SceneTimeline(new ArrayList<>(), 30);
    }

    /**
     * No layers are added; all drawing happens in onAfterDraw.
     */
    @Override
    public void addLayers(FrameRange frameRange, int frame, ArrayList<AnimationStep> animDrawables) {
    }

    @Override
    public int getFrameCount() {
        // If frames count from 0, the seven transitions end at frame 413 and the final layout
        // holds for the remaining frames.
        return 450;
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }
}

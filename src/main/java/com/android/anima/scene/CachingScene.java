/*
 * Draws a timeline-driven scene onto a Surface, either one frame on request in renderFrame or as a
 * paced preview loop in prepareFrames. For each frame it asks the timeline for the active layers,
 * draws each one into its own offscreen layer, and composites them over a background color. A
 * layer's animation steps are built once by the subclass through addLayers and kept in layerCache,
 * matched by the layer's anchor. They are destroyed once the frame leaves their snapshot's span,
 * or when clearFrames runs. surfaceValid is written under the instance lock in surfaceDestroyed
 * and read under it in prepareFrames, so the preview loop skips drawing on a destroyed surface.
 */
package com.android.anima.scene;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.R;
import com.android.anima.config.option.ScenePreparable;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CachingScene extends BaseScenePlayer {

    /**
     * Holds one snapshot for each anchor that drawLayer has built. Entries leave only through
     * releaseStaleLayers or clearFrames, and both call onDestroy on the entry's steps first.
     */
    private ArrayList<SceneSnapshot> layerCache = new ArrayList<>();
    /**
     * Set again in surfaceCreated. While it is false, prepareFrames skips the drawing for each
     * frame but keeps pacing and stepping through frames.
     */
    private boolean surfaceValid = true;

    public CachingScene(Context context, ImageCache renderer, SurfaceView video, ScenePreparable preparable) {
        super(context, renderer, video, preparable);
    }

    @Override
    public int renderFrame(Surface surface, int currentFrame) {
        // With no timeline it returns -2 and never locks the surface; otherwise it returns the
        // frame index it drew.
        if(getTimeline() == null ) {
            return -2;
        }
        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.photopicker_background));
        ArrayList<FrameRange> layers = getTimeline().layersAt(currentFrame);
        Canvas canvas;
        // From API 23 a hardware canvas is used; below that, lockCanvas(null) locks the whole
        // surface.
        if(Build.VERSION.SDK_INT>=23){
            canvas = surface.lockHardwareCanvas();
        }else{
            canvas = surface.lockCanvas(null);
        }
        canvas.drawColor(this.getBackgroundColor());
        // Zero clear bits, with anti-alias and bitmap filtering as set bits, so everything drawn
        // afterwards is smoothed whatever paint a step passes in.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		/* 绘制背景 */
        onBeforeDraw(canvas, paint, currentFrame);

        // Layers come in timeline order, so where two ranges overlap the later layer is composited
        // over the earlier one.
        for (FrameRange range : layers) {
            // Each layer draws into a canvas-sized offscreen buffer that restoreToCount composites
            // back through paint; restoring to the saved count also undoes any save a step left
            // unbalanced.
            int count = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            drawLayer(canvas, paint, range, currentFrame);
            canvas.restoreToCount(count);
        }
        // Stale snapshots are released only after every layer of this frame has drawn; drawFrame
        // from the base class then runs before the canvas is posted.
        onAfterDraw(canvas, paint, currentFrame);
        drawFrame(canvas, paint, currentFrame);
        surface.unlockCanvasAndPost(canvas);
        return currentFrame;
    }


    public void onAfterDraw(Canvas canvas, Paint paint, int currentFrame) {
        releaseStaleLayers(currentFrame);
    }

    /**
     * Destroys and removes each snapshot whose start-to-end span does not include currentFrame.
     * For a snapshot from 0 to 227, frame 227 keeps it and frame 228 releases it. iterator.remove
     * lets the list shrink during the walk.
     */
    public void releaseStaleLayers(int currentFrame) {
        Iterator<SceneSnapshot> iterator = layerCache.iterator();
        while (iterator.hasNext()) {
            SceneSnapshot next = iterator.next();
            if (currentFrame < next.getStartFrame() || currentFrame > next.getEndFrame()) {
                ArrayList<AnimationStep> frames = next.getFrames();
                for (AnimationStep frame : frames) {
                    frame.onDestroy();
                }
                iterator.remove();
            }
        }
    }

    /**
     * 绘制背景
     */
    public void onBeforeDraw(Canvas canvas, Paint paint, int currentFrame) {

    }

    /**
     * BitmapFactory shrinks each dimension by inSampleSize: a value of 4 decodes at a quarter
     * width and height, and a value of 1 or less decodes at full size.
     */
    public BitmapFactory.Options createOptions(int imageSize) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = imageSize;
        return o;
    }

    @Override
    public int getFrameCount() {
        if(getTimeline() == null){
            return 0;
        }
        return getTimeline().getTotalFrames();
    }

    @Override
    public  void prepareFrames() {
        // With no timeline it returns before any preview callback, including onPreviewEnd.
        if(getTimeline() == null){
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.photopicker_background));
        // Resumes from the inherited frameIndex. markStartTime and sleepOneFrame bracket each
        // iteration to pace the playback.
        int start = frameIndex;
        for (int i = start; i < getFrameCount(); i++) {
            markStartTime();
            ArrayList<FrameRange> layers = getTimeline().layersAt(i);
            if (!isActive() || surface == null) {
                break;
            }
            // Locking, drawing and posting all happen under the lock, so surfaceDestroyed cannot
            // clear surfaceValid partway through a frame.
            synchronized (CachingScene.this) {
                if (this.surfaceValid) {
                    Canvas canvas = null;
                    boolean drawn = false;
                    // Any exception is printed and the canvas is still posted in finally, so one
                    // failing frame does not end the loop.
                    try {
                        if (Build.VERSION.SDK_INT < 23) {
                            canvas = surface.lockCanvas(null);
                        } else {
                            canvas = surface.lockHardwareCanvas();
                            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        }

                        canvas.drawColor(this.getBackgroundColor());
    		        /* 绘制背景 */
                        onBeforeDraw(canvas, paint, i);

                        for (FrameRange range : layers) {
                            int count = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                            drawLayer(canvas, paint, range, i);
                            canvas.restoreToCount(count);
                        }
                        // Unlike renderFrame, no drawFrame call follows here.
                        onAfterDraw(canvas, paint, i);
                        drawn = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(surface!=null &&canvas != null){
                            surface.unlockCanvasAndPost(canvas);
                        }
                    }
                    // If the surface was nulled during the draw, the loop ends before any callback
                    // for this frame.
                    if (drawn && surface == null) {
                        break;
                    }
                    // This fires only when the run starts at frame 0 and that frame was drawn
                    // while the surface was valid.
                    if (i == 0)
                        previewCallback.onPreviewStart2();
                    // On stop, the current frame is still reported before leaving the loop.
                    if (!isActive() || surface == null) {
                        previewCallback.onFrameChanged(i);
                        break;
                    }
                }
            }
            sleepOneFrame();
            if (isActive() && surface != null) {
                previewCallback.onFrameChanged(i);
            }

        }
        // This is reached after every break as well as after the last frame.
        previewCallback.onPreviewEnd();
    }

    @Override
    public void clearFrames() {
        super.clearFrames();
        // Every cached step is destroyed whatever its range, then the cache is emptied, so the
        // next draw rebuilds layers through addLayers.
        Iterator<SceneSnapshot> iterator = layerCache.iterator();
        while (iterator.hasNext()) {
            SceneSnapshot next = iterator.next();
            ArrayList<AnimationStep> frames = next.getFrames();
            for (AnimationStep frame : frames) {
                frame.onDestroy();
            }
        }
        layerCache.clear();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before delegating, so a surface recreated after surfaceDestroyed is drawn on again.
        this.surfaceValid = true;
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Taking the lock waits for any frame prepareFrames is drawing to finish before the flag
        // drops and the base class handles destruction.
        synchronized (CachingScene.this) {
            this.surfaceValid = false;
        }
        super.surfaceDestroyed(holder);
    }


    /**
     * Looks up cached steps by anchor, and the last matching snapshot wins. On a miss, addLayers
     * builds the steps once, a snapshot is recorded and other stale snapshots are pruned. Steps
     * then draw with the layer-relative frame from toRelative.
     */
    private void drawLayer(Canvas canvas, Paint paint, FrameRange layer, int currentFrame) {
        ArrayList<AnimationStep> result = null;
        for (SceneSnapshot next : layerCache) {
            if (next.getSceneId() == layer.getAnchor()) {
                result = next.getFrames();
            }
        }
        if (result == null) {
            result = new ArrayList<>();
            addLayers(layer, currentFrame, result);
            SceneSnapshot shot = new SceneSnapshot(layer, result);
            layerCache.add(shot);
            releaseStaleLayers(currentFrame);
        }
        if (result != null) {
            int relativeFrame = layer.toRelative(currentFrame);
            for (AnimationStep frame : result) {
                // A step with a delay of 10 stays hidden for relative frames 0 to 9 and draws from
                // frame 10 on.
                if (relativeFrame >= frame.getDelayFrameCount()) {
                    frame.drawAdapter(canvas, paint,relativeFrame);
                }
            }
        }
    }

    /**
     * Fills result with the steps for layer. It is called once per anchor for as long as that
     * snapshot stays cached.
     */
    public abstract void addLayers(FrameRange layer, int currentFrame, ArrayList<AnimationStep> result);

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * May return null, which renderFrame, getFrameCount and prepareFrames all treat as an empty
     * scene.
     */
    public abstract SceneTimeline getTimeline();

}

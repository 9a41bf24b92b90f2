/*
 * Plays a photo slideshow in which each image's collage rotates and zooms across its own timeline
 * segment, with title or caption text over it. initTimeline pairs one of ten RotateSegment presets
 * with each image and builds a SceneTimeline at 30 frames per second. For each active layer,
 * drawSegment reuses the step list the base class caches for its anchor, or builds one with
 * buildLayers. buildLayers takes the collage from a finished background render for that index when
 * there is one, otherwise renders it in place, then starts a background render for the next index.
 * renderFrame draws one frame on demand; prepareFrames runs the paced preview loop.
 */
package com.android.anima.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.api.SceneManager;
import com.android.anima.effect2.CollageEffect;
import com.android.anima.effect2.TextFadeEffect;
import com.android.anima.effect2.TextWipeEffect;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.ValueHolder;

import java.util.ArrayList;

public class RotatePhotoScene extends BaseScenePlayer {


    private SceneTimeline timeline;
    /**
     * Ten presets are used in turn by image index, and all share 7, 5, 0.6 and 0.4 second
     * durations. They differ in end angle and in their start and end ValueHolder: the first six go
     * from ValueHolder(0,0,600,600) to an inset one, and the last four go the other way.
     */
    private RotateSegment[] segments;
    /**
     * This field and cachedIndex hold the last background collage and the image index it was
     * rendered for. Both are read and written only under cacheLock, and -1 means nothing is cached
     * yet.
     */
    private Bitmap cachedBitmap;
    private int cachedIndex = -1;
    private final Object cacheLock = new Object();



    public RotatePhotoScene(final Context context, ImageCache renderer, SurfaceView video) {
        super(context, renderer, video);
        segments = new RotateSegment[10];
        segments[0]= new RotateSegment(90, 75,  new ValueHolder(0,0, 600,600),   new ValueHolder(60,60, 600-120,600-120),7f, 5f, .6f, .4f);
        segments[1]= new RotateSegment(90, 105, new ValueHolder(0,0, 600,600),   new ValueHolder(60,60, 600-120,600-120),7f, 5f, .6f, .4f);
        segments[2]= new RotateSegment(90, 80,  new ValueHolder(0,0, 600,600),   new ValueHolder(50,50, 600-100,600-100),7f, 5f, .6f, .4f);
        segments[3]= new RotateSegment(90, 100, new ValueHolder(0,0, 600,600),   new ValueHolder(50,50, 600-100,600-100),7f, 5f, .6f, .4f);
        segments[4]= new RotateSegment(90, 95,  new ValueHolder(0,0, 600,600),   new ValueHolder(50,50, 600-100,600-100),7f, 5f, .6f, .4f);
        segments[5]= new RotateSegment(90, 85,  new ValueHolder(0,0, 600,600),   new ValueHolder(50,50, 600-100,600-100),7f, 5f, .6f, .4f);

        segments[6]= new RotateSegment(90, 80,  new ValueHolder(50,50, 600-100,600-100),   new ValueHolder(0,0, 600,600),7f, 5f, .6f, .4f);
        segments[7]= new RotateSegment(90, 98,  new ValueHolder(60,60, 600-120,600-120),   new ValueHolder(0,0, 600,600),7f, 5f, .6f, .4f);
        segments[8]= new RotateSegment(90, 85,  new ValueHolder(40,40, 600-80,600-80),   new ValueHolder(0,0, 600,600),7f, 5f, .6f, .4f);
        segments[9]= new RotateSegment(90, 95,  new ValueHolder(50,50, 600-100,600-100),   new ValueHolder(0,0, 600,600),7f, 5f, .6f, .4f);
        initTimeline();
    }

    /**
     * Render cache in background
     */
    private void renderCacheAsync(final int width,final int height,final int currentFrame) {
        // The result replaces cachedBitmap and is used only by the layer for the same index.
        // Building a layer does not wait for it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                // With no context, null is stored under the index, so buildLayers renders that
                // collage itself.
                if (context != null) {
                    result = renderCache(width,height,currentFrame);
                }
                // Bitmap and index are set together under the lock, so a reader never sees one
                // without the other; a thread that finishes later overwrites an earlier result.
                synchronized (cacheLock) {
                    cachedBitmap = result;
                    cachedIndex = currentFrame;
                }
            }
        });
        // A new thread starts on every call, which means one for each layer built.
        thread.start();
    }
    /**
     * Create scene timeline
     */
    private void initTimeline() {
        ArrayList<SceneDurations> durations = new ArrayList<SceneDurations>();
        AV av = SceneManager.getInstance().getAV();
        ArrayList<Float> ratios = new ArrayList<Float>();
        // Image i gets preset i % 10, so image 12 uses segments[2], and it takes the time ratio of
        // shot image i + 1. The shot image list therefore needs renderer.size() + 1 entries.
        for (int i = 0; i < renderer.size(); i++) {
            durations.add(segments[i % segments.length]);
            ratios.add(av.getShotImages().get(i + 1).getTimeRadio());
        }
        // 30 is the frame rate; with every ratio at 1, each image moves the next layer's start by
        // 162 frames, as traced in SceneTimeline.
        timeline = new SceneTimeline(durations, 30, ratios);
    }

    /**
     * Get scene frame count
     */
    @Override
    public int getFrameCount() {
        return timeline.getTotalFrames();
    }

    /**
     * Plays the scene frame by frame on the preview surface
     */
    @Override
    public void prepareFrames() {
        Paint paint = new Paint();
        int start = frameIndex;
        for (int i = start; i < getFrameCount(); i++) {
            ArrayList<FrameRange> layers = timeline.layersAt(i);
            // Timing starts before the canvas is locked, so cost covers locking, drawing and
            // posting when it is passed to sleepRemaining.
            long startTime = System.currentTimeMillis();
            if (!isActive() || surface == null) {
                break;
            }
            Canvas canvas = null;
            boolean drawn = false;
            try {
                if (Build.VERSION.SDK_INT < 23) {
                    canvas = surface.lockCanvas(null);
                } else {
                    canvas = surface.lockHardwareCanvas();
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                }
                // wait briefly if the canvas has no size
                if (canvas.getWidth() == 0 || canvas.getHeight() == 0) {
                    // It waits only once for 10 ms, and drawing goes ahead even if the size is
                    // still zero.
                    Thread.sleep(10);
                }
                // CLEAR mode replaces pixels with transparent ones instead of blending, so nothing
                // from the previous frame remains.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (FrameRange range : layers) {
                    int count = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint,
                            Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                    drawSegment(range, canvas, paint, i);
                    canvas.restoreToCount(count);
                }
                drawn = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (surface != null && canvas != null) {
                    surface.unlockCanvasAndPost(canvas);
                }
            }
            // If the surface went away during the draw, playback ends here with onPreviewEnd and
            // skips the frame callbacks.
            if (drawn && surface == null) {
                previewCallback.onPreviewEnd();
                return;
            }
            if (i == 0) {
                previewCallback.onPreviewStart2();
            }
            long cost = System.currentTimeMillis() - startTime;
            if (!isActive() || surface == null) {
                previewCallback.onFrameChanged(i);
                break;
            }
            // The callback can return false to stop playback after this frame.
            if (!previewCallback.onFrameChanged(i)) {
                break;
            }
            sleepRemaining(1, cost);
        }
        previewCallback.onPreviewEnd();
    }


    /**
     * currentFrame is an image index here. The collage uses that image plus the next four,
     * wrapping around, so with 5 images and index 3 the extra paths are images 4, 0, 1 and 2. It
     * returns null when the current path is empty.
     */
    private Bitmap renderCache(int width,int height,int currentFrame) {
        String currentPath = renderer.getPath(currentFrame);
        if (TextUtils.isEmpty(currentPath))
            return null;
        ArrayList<String> paths = new ArrayList<String>();
        int size = renderer.size();
        for (int i = 0; i < 4; i++) {
            paths.add(renderer.getPath((i + currentFrame + 1) % size));
        }
        CollageEffect collageEffect = new CollageEffect(width, height);
        Bitmap renderCollage = collageEffect.renderCollage(context, currentPath, paths);
        return renderCollage;

    }

    /**
     * Build layers
     */
    private ArrayList<AnimationStep> buildLayers(Canvas canvas, RotateSegment segment, final FrameRange range) {
        AV av = SceneManager.getInstance().getAV();
        ArrayList<AnimationStep> frameList = new ArrayList<AnimationStep>();
        Bitmap collageBitmap;
        // The background result is used only when it was rendered for this layer's anchor.
        synchronized (cacheLock) {
            collageBitmap = cachedIndex == range.getAnchor() ? cachedBitmap : null;
        }
        // Uses the background render if one has finished for this index, otherwise renders on this thread.
        if (collageBitmap == null) {
            collageBitmap = renderCache(canvas.getWidth(),canvas.getHeight(),range.getAnchor());

        }
        // This starts a background render of the next image's collage, so the following layer can
        // skip its own render if the thread finishes first.
        renderCacheAsync(canvas.getWidth(),canvas.getHeight(),range.getAnchor() + 1);
        final Bitmap bitmap = collageBitmap;
         /* background*/
        frameList.add(new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint paint, int frame) {
                // drawSegment passes the absolute frame, so this step checks the layer range
                // itself and converts with toRelative.
                if (!range.contains(frame) || bitmap == null) {
                    return;
                }
                canvas.save();
                int rel = range.toRelative(frame);
                int length = range.getLength();
                int start = range.getAnchor();

                // The angle moves linearly from startAngle to endAngle across the layer and is
                // then shifted by -90. For segments[0], which runs from 90 to 75, the halfway
                // point gives 82.5 - 90 = -7.5 degrees.
                float angle = segment.startAngle + ((segment.endAngle - segment.startAngle) * rel) / length;
                angle -= 90;
                int wStart = segment.startRect.getValue();
                int wEnd = segment.endRect.getValue();
                final float scaleStart = 700 / (float) wStart;

                // Scale moves linearly from 700 divided by the start value to 700 divided by the
                // end value; for values 600 and 500 it goes from about 1.167 to 1.4.
                float scale = scaleStart + ((700 / (float) wEnd) - scaleStart) * rel / length;

                float alpha = 255;
                // Every layer except the first fades in over its first getCutIn relative frames
                // through the ease curve; the first layer is opaque from the start.
                if (start != 0 && rel < range.getCutIn()) {
                    alpha = 255 * AnimationMath.easeInOutCurve(rel * 1f / range.getCutIn());
                }
                // Scale and rotation both pivot on the canvas center, and the bitmap is stretched
                // to the canvas bounds under those transforms.
                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
                canvas.rotate(angle, canvas.getWidth() / 2, canvas.getHeight() / 2);
                paint.setAlpha((int)alpha);
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                final Rect rectTarget = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(bitmap, rect, rectTarget, paint);
                // paint is shared with the other steps, so its alpha is reset to opaque.
                paint.setAlpha(255);
                canvas.restore();
            }
        });
        /* text style1 */
        if (range.getAnchor() == 0) {
            ShotImageTextStyle style1 = null;
            String title = null;
            if (av.isRemoveTitle()) {
                title = av.getShotImages().get(1).getPhotoDesc();
                style1 = av.getShotImageTextStyleList().get(1);
            } else {
                title = av.getShotImages().get(0).getPhotoDesc();
                style1 = av.getShotImageTextStyleList().get(0);
                if(TextUtils.isEmpty(title)){
                    title = av.getShotImages().get(1).getPhotoDesc();
                     style1 = av.getShotImageTextStyleList().get(1);
                }
            }
            if (!TextUtils.isEmpty(title)) {
                float timeRatio = av.getShotImages().get(1).getTimeRadio();
                // The title's frames scale with shot image 1's ratio; at a ratio of 1 they are
                // built from 34 and 139, which are 1.16 and 4.64 seconds at 30 frames per second,
                // truncated.
                FrameRange titleRange = new FrameRange((int)(1.16f * timeRatio * 30), (int)(timeRatio * 4.64f * 30));
                frameList.add(new TextWipeEffect(title, titleRange, style1));
            }
        } else {
             /* text */
            int index = range.getAnchor() + 1;
            // The caption comes from the shot image one ahead of the anchor, matching the offset
            // in initTimeline. It is built from the layer's start and its start plus marker, the
            // full-duration frame count; with every ratio at 1, anchor 1 gives 162 and 372.
            ShotImage frontPart = av.getShotImages().get(index);
            ShotImageTextStyle style = av.getShotImageTextStyleList().get(index);
            if (!TextUtils.isEmpty(frontPart.getPhotoDesc())) {
                frameList.add(new TextFadeEffect(frontPart.getPhotoDesc(), new FrameRange(range.getStart(), range.getStart() + range.getMarker()), style));
            }
        }
        return frameList;
    }

    private boolean drawSegment(FrameRange range, Canvas canvas, Paint paint, int frame) {
        // The cast holds because initTimeline adds only RotateSegment items.
        RotateSegment seg = (RotateSegment) timeline.getItemFor(range);
        // getFrameList and cacheFrames are the base class's per-anchor step cache. On a miss the
        // steps are built once, and building includes the collage render.
        ArrayList<AnimationStep> frameList = getFrameList(range.getAnchor());
        if (frameList == null) {
            frameList = buildLayers(canvas, seg, range);
            cacheFrames(range, frameList);
        }
        for (AnimationStep frame1 : frameList) {
            frame1.draw(canvas, paint, frame);
        }

        return true;
    }

    /**
     * 每一帧绘制时调用
     */
    @Override
    public int renderFrame(Surface surface, int currentFrame) {
        Paint paint = new Paint();
        ArrayList<FrameRange> layers = timeline.layersAt(currentFrame);
        Canvas canvas;
        if (Build.VERSION.SDK_INT >= 23) {
            canvas = surface.lockHardwareCanvas();
        } else {
            canvas = surface.lockCanvas(null);
        }
        // try/finally posts the canvas even when drawing throws, and the exception then propagates
        // to the caller.
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            for (FrameRange range : layers) {
                int count = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint,
                        Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                drawSegment(range, canvas, paint, currentFrame);
                canvas.restoreToCount(count);
            }
            // drawFrame from the base class runs after all layers, so it draws over them.
            drawFrame(canvas, paint, currentFrame);
        } finally {
            surface.unlockCanvasAndPost(canvas);
        }
        return currentFrame;
    }


    /**
     * An inner preset that adds start and end angles and start and end ValueHolder values to the
     * four second-based durations that SceneTimeline turns into frames.
     */
    public class RotateSegment extends SceneDurations {
        float startAngle;
        float endAngle;
        ValueHolder startRect;
        ValueHolder endRect;

        public RotateSegment(float startAngle, float endAngle,
							 ValueHolder startRect, ValueHolder endRect,
							 float fullDuration, float aniDuration, float transiteDuration, float transiteAniDuration) {
            super(fullDuration, aniDuration, transiteDuration, transiteAniDuration);
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            this.startRect = startRect;
            this.endRect = endRect;
        }

    }
}

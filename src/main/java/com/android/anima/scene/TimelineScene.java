/*
 * Plays a slideshow video built from the shots of the current AV. initTimeline turns each shot
 * into a timeline layer with a FrameSpec and a duration. renderFrame and prepareFrames then draw
 * each frame by asking the SceneTimeline which layers are active and drawing each of them in its
 * own offscreen layer. A layer's drawing steps (photo, text or shot effect, entrance wipe) are
 * built by buildElements the first time the layer is drawn, then reused from the cache. The
 * constructor builds the timeline, and the frame count and all drawing read it.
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
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.R;
import com.android.anima.WipeAnimation;
import com.android.anima.api.AVScreenSize;
import com.android.anima.api.SceneManager;
import com.android.anima.effects.LineWipeScene;
import com.android.anima.effects.Ladder;
import com.android.anima.effects.Rays;
import com.android.anima.effects.ShotEffectFactory;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.effects.FaceCropScene;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.scene.sweep.PhotoTextDecorate;
import com.android.anima.text.AdapterHolderDrawable;
import com.android.anima.text.CurtainTextDrawable;
import com.android.anima.text.TextRevealDrawable;
import com.android.anima.utils.AreaUtils;

import java.util.ArrayList;

public class TimelineScene extends BaseScenePlayer {

    /**
     * Seconds each timeline layer lasts, in layer order, so a layer's anchor indexes it;
     * buildElements reads it to size text and effects.
     */
    private ArrayList<Float> timeRatios;

    public TimelineScene(Context context, ImageCache imageCache, SurfaceView output) {
        super(context, imageCache, output);
        initTimeline();
    }

    public static int frameStep = 2;
    private SceneTimeline timeline;
    /**
     * Index 0 is the opening layer, indexes 1 to 8 are cycled over the photo shots, and the last
     * entry is the closing layer. Layer picks how the photo is drawn, kind the shot effect and
     * overlay the entrance wipe.
     */
    private FrameSpec[] frameSpecs = {

             new FrameSpec(0, 0, true, 99, -1, 5f, 3.7f, 0f, 0f),//开场动画
            new FrameSpec(1, 0, true, 0, 0, 6f, 5f, 1.3f, 0.4f),
            new FrameSpec(2, 0, true, 1, 1, 6f, 5f, 1.3f, 0.4f),
            new FrameSpec(3, 0, true, 2, 2, 6f, 5f, 1.3f, 0.4f),
            new FrameSpec(4, 0, true, 3, 3, 6f, 5f, 1.3f, 0.4f),
            new FrameSpec(5, 0, true, 4, 4, 6f, 5f, 1.3f, 0.4f),
            new FrameSpec(6, 0, true, 5, 0, 6f, 5f, 1.3f, 0.4f),
            new FrameSpec(7, 0, true, 6, 1, 6f, 5f, 1.3f, 0.4f),
            new FrameSpec(8, 0, false, -1, 2, 6f, 5f, 1.3f, 0.4f),
            new FrameSpec(99, 1, false, -1, 3, 2f, 1f, 0.4f, 0.1f)

    };


    /**
     * Draws one active layer at a frame relative to that layer. The step list is built from the
     * layer's FrameSpec the first time its anchor has no cached list, so later frames only replay
     * it. The paint is reset to white with a 4px stroke before the steps run, so every layer
     * starts from the same paint state.
     */
    private void drawElement(FrameRange range, Canvas canvas, Paint paint, int frame) {
        FrameSpec spec = (FrameSpec) timeline.getItemFor(range);
        ArrayList<AnimationStep> frameList = getFrameList(range.getAnchor());
        if (frameList == null) {
            frameList = buildElements(canvas, spec, range);
            cacheFrames(range, frameList);
        }

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
        for (AnimationStep step : frameList) {
            step.draw(canvas, paint, frame);
        }
    }

    /**
     * Shot indexes here are renderer indexes, the same ones renderer.getPath takes in
     * buildElements.
     */
    private Bitmap loadBitmap(int shot) {
        return renderer.getBitmap(shot);
    }

    /**
     * Builds the layer list and the matching durations from the AV. The opening layer is added
     * only when the title is shown and shot 1 is not a text shot. Without it the timeline starts
     * directly with the first photo, which is why buildElements shifts anchors by one in that
     * case. The 30 is the same factor buildElements multiplies seconds by to get frames.
     */
    private void initTimeline() {
        AV av = SceneManager.getInstance().getAV();
        timeRatios = new ArrayList<>();
        ShotImage shotImage = av.getShotImages().get(1);
        ArrayList<FrameSpec> layers = new ArrayList<>();
        if (!av.isHideTitleShot() && !shotImage.isTxtShot()) {
            layers.add(frameSpecs[0]);
            timeRatios.add(shotImage.getTimeRadio());
        }

        // Skips renderer entries 0 and size-1, and cycles spec indexes 1 to 8: i=1 uses spec 1,
        // i=8 uses spec 8, and i=9 wraps to (8 % 8) + 1, spec 1.
        for (int i = 1; i < renderer.size() - 1; i++) {// remove header and footer
            layers.add(frameSpecs[(i-1) % (frameSpecs.length - 2) + 1]);
            ShotImage shot = av.getShotImages().get(i);
            timeRatios.add(shot.getTimeRadio());
        }
        // The closing layer takes the last spec and reuses the duration of the last shot in the
        // loop, renderer index size-2.
        layers.add(frameSpecs[frameSpecs.length - 1]);
        ShotImage shot = av.getShotImages().get(renderer.size() - 2);
        timeRatios.add(shot.getTimeRadio());
        timeline = new SceneTimeline(layers, 30, timeRatios);
    }

    @Override
    public int getFrameCount() {
        return timeline.getTotalFrames();
    }

    /**
     * Draws a single frame to the surface and returns its index; a frame past the end returns -1
     * before any canvas is locked.
     */
    @Override
    public int renderFrame(Surface surface, int frame) {
        Paint drawPaint = new Paint();
        drawPaint.setAlpha(255);
        if (frame >= getFrameCount())
            return -1;

        ArrayList<FrameRange> ranges = timeline.layersAt(frame);
        Canvas canvas;

        // A hardware canvas is used from API 23 on; older versions lock a software canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canvas = surface.lockHardwareCanvas();
        } else {
            canvas = surface.lockCanvas(null);
        }
        // Clears the canvas first, because a locked surface canvas is not guaranteed to start
        // empty.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for (FrameRange range : ranges) {
            // Each active layer draws into its own full-canvas offscreen layer, so blend modes
            // used by its steps act only on that layer's pixels before it is merged. Layers are
            // drawn in the order layersAt returns them, so later ones land on top.
            int layerId = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), drawPaint, Canvas.ALL_SAVE_FLAG);
            drawElement(range, canvas, drawPaint, range.toRelative(frame));
            canvas.restoreToCount(layerId);
        }
        // The cover is drawn after all layers so it sits above them.
        drawCover(canvas, drawPaint, frame);
        surface.unlockCanvasAndPost(canvas);
        return frame;
    }

    /**
     * Preview loop that draws frames from frameIndex onward until the end, until the player goes
     * inactive or the surface is gone, or until the callback asks to stop. onPreviewEnd runs after
     * the loop however it exits.
     */
    @Override
    public void prepareFrames() {
        Paint paint = new Paint();
        int frame = frameIndex;
        while (frame < getFrameCount()) {
            ArrayList<FrameRange> ranges = timeline.layersAt(frame);
            long start = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                // These checks run before locking, so no canvas is held when the loop leaves here;
                // the finally block posts a canvas only if one was locked and the surface still
                // exists.
                if (!isActive())
                    break;

                if (surface == null) {
                    break;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    canvas = surface.lockHardwareCanvas();
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                } else {
                    canvas = surface.lockCanvas(null);
                }

                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (FrameRange range : ranges) {
                    int layerId = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint, Canvas.ALL_SAVE_FLAG);
                    drawElement(range, canvas, paint, range.toRelative(frame));
                    canvas.restoreToCount(layerId);
                }
                // The surface can be cleared while drawing. Leaving here skips posting, because
                // the finally block then sees a null surface.
                if (surface == null) {
                    break;
                }
            } catch (Exception e) {
                // a frame that fails to draw is skipped; its canvas is still posted
                Log.e("TimelineScene", "failed to draw preview frame " + frame, e);
            } finally {
                if (surface != null && canvas != null) {
                    surface.unlockCanvasAndPost(canvas);
                }
            }
            // The start callback fires only after frame 0 has been drawn, so a preview resumed
            // past frame 0 never calls it.
            if (frame == 0)
                previewCallback.onPreviewStart2();

            long duration = System.currentTimeMillis() - start;
            // If the player stopped or the surface vanished during this frame, the frame is still
            // reported, but its return value is ignored and the loop ends.
            if (!isActive() || surface == null) {
                previewCallback.onFrameChanged(frame);
                break;
            }
            // A false return from onFrameChanged stops the preview.
            if (isActive() && surface != null && !previewCallback.onFrameChanged(frame)) {
                break;
            }
            // Passes the time spent drawing to sleepRemaining, so pacing accounts for the drawing
            // work.
            sleepRemaining(1, duration);
            frame++;
        }
        previewCallback.onPreviewEnd();
    }

    /**
     * Builds the steps for one layer in draw order: the photo, then either description text or a
     * shot effect, then the entrance wipe. The anchor is the layer's index in the timeline. When
     * there is no opening layer it is one less than the shot index, so the shot lookups add 1.
     */
    private ArrayList<AnimationStep> buildElements(Canvas canvas, final FrameSpec spec, FrameRange range) {
        ArrayList<AnimationStep> steps = new ArrayList<>();
        switch (spec.getLayer()) {
            case 0://need photo

                // With an opening layer, anchor 0 loads bitmap 0 but takes its path from shot 1,
                // while every other anchor uses the same index for both.
                int anchor = range.getAnchor();
                Bitmap bitmap;
                if (SceneManager.getInstance().getAV().isHideTitleShot() || SceneManager.getInstance().getAV().getShotImages().get(1).isTxtShot()) {
                    bitmap = loadBitmap(range.getAnchor() + 1);
                    anchor = range.getAnchor() + 1;
                } else {
                    bitmap = loadBitmap(range.getAnchor());
                    if (range.getAnchor() == 0) {
                        anchor = 1;
                    }
                }
                steps.add(new FaceCropScene(bitmap, 0, range.getCutIn(), range.getLength(), 0, renderer.getPath(anchor)));
                break;
            // Closing layer: on every frame the bitmap is drawn over the whole canvas, using the
            // source rect that AreaUtils.getInCenter returns for the canvas width-to-height ratio.
            case 1://need photo
                Bitmap bitmapNew;
                if (SceneManager.getInstance().getAV().isHideTitleShot() || SceneManager.getInstance().getAV().getShotImages().get(1).isTxtShot()) {
                    bitmapNew = loadBitmap(range.getAnchor() + 1);
                } else {
                    bitmapNew = loadBitmap(range.getAnchor());
                }
                final Bitmap bitmap1 = bitmapNew;
                steps.add(new AnimationStep() {
                    @Override
                    public void draw(Canvas canvas, Paint paint, int frame) {
                        canvas.save();
                        final Rect inCenter = AreaUtils.getInCenter(bitmap1, canvas.getWidth() * 1.0f / canvas.getHeight());

                        final RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
                        canvas.drawBitmap(bitmap1, inCenter, dst, paint);
                        canvas.restore();
                    }
                });
                break;
        }

        // Seconds this layer lasts, multiplied by 30 below to turn them into frame counts.
        float duration = timeRatios.get(range.getAnchor());//秒数
        ShotImage text;
        ShotImageTextStyle shotImageTextStyle;
        String desc;
        AV av = SceneManager.getInstance().getAV();
        int i = range.getAnchor();
        if (SceneManager.getInstance().getAV().isHideTitleShot() || SceneManager.getInstance().getAV().getShotImages().get(1).isTxtShot()) {
            i = range.getAnchor() + 1;
        }
        // An index past the last shot falls back to the last shot, with no description and no
        // style.
        if (i >= av.getShotImages().size()) {
            text = av.getShotImages().get(i - 1);
            desc = null;
            shotImageTextStyle = null;
        } else {
            text = av.getShotImages().get(i);
            shotImageTextStyle = av.getShotImageTextStyleList().get(i);
            // the opening shot shows no description text
            if (i == 0) {
                desc = null;
            } else {
                desc = text.getPhotoDesc();
            }
        }

        // A description is shown as curtain text instead of a shot effect; a text shot without a
        // description gets neither.
        if (!TextUtils.isEmpty(desc)) {
            CurtainTextDrawable drawable = new CurtainTextDrawable(desc, range, shotImageTextStyle, context.getResources().getColor(R.color.media_player_mask), duration);
            steps.add(drawable);
        } else if (!text.isTxtShot()) {
            // The effect starts offset seconds after the layer's cut-out frame and runs for twice
            // the layer duration. With duration 2 and cutOut 150 on a kind other than 3, offset is
            // 1s, the start is 150 + 30 = 180, and the range ends at 2*2*30 + 180 - 1 = 299. Kind
            // 3 scales its offset by the layer marker instead.
            float offset = spec.getKind() == 3 ? 0.1f * duration * range.getMarker() / 30f : 0.5f * duration;
            float rollDuration = 2f * duration;
            float startFrame = range.getCutOut() + offset * 30f;
            FrameRange shotRange = new FrameRange((int) startFrame, (int) (rollDuration * 30f + startFrame - 1f));

            // Kinds with no case here, such as -1, add no effect.
            switch (spec.getKind()) {
                case 0:
                    steps.addAll(ShotEffectFactory.createBars(shotRange));
                    break;
                case 1:
                    steps.add(ShotEffectFactory.createFourLines(shotRange));
                    break;
                case 2:
                    steps.add(new Ladder(shotRange));
                    break;
                case 3:
                    steps.addAll(ShotEffectFactory.createDoubleRows(shotRange));
                    break;
                case 4:
                    steps.add(new Rays(shotRange));
                    break;
                case 5:
                    steps.addAll(ShotEffectFactory.createPlusGrid(shotRange));
                    break;
                // Opening title, added only when the title shot is shown. On a 1:1 canvas a wipe
                // bar and reveal text are timed as multiples of the duration: duration 3 gives bar
                // frames 36 to 284 and text frames 72 to 255. Other ratios use PhotoTextDecorate
                // with truncation enabled inside an AdapterHolderDrawable.
                case 99:
                    float ratio = AVScreenSize.getCanvasRatio(av.getScreenSize());
                    if (!av.isHideTitleShot()) {
                        if (ratio == 1) {//1:1 比例
                            FrameRange barRange = new FrameRange((int) (duration * 12), (int) (duration * 94.8f));
                            FrameRange textRange = new FrameRange((int) (duration * 24), (int) (duration * 85.2f));
                            LineWipeScene rect = new LineWipeScene(barRange);
                            TextRevealDrawable textRevealDrawable = new TextRevealDrawable(text.getPhotoDesc(), textRange,shotImageTextStyle);
                            steps.add(rect);
                            steps.add(textRevealDrawable);
                        } else {

                            final AdapterHolderDrawable drawable = new AdapterHolderDrawable(0, 0, (int) (duration * 94.8f), 0);
                            drawable.setAdapter2(new PhotoTextDecorate(new AniDrawEmpty(null), text, shotImageTextStyle, duration).setTruncateEnabled(true));
                            steps.add(drawable);
                        }

                    }
                    break;
            }
        }

        // The entrance wipe covers the layer's frames before its cut-in; cutIn 39 gives frames 0
        // to 38. Overlay picks the wipe style, and -1, used by the opening spec, adds none.
        FrameRange transitionRange = new FrameRange(0, range.getCutIn() - 1);
        switch (spec.getOverlay()) {
            case 0:
                // The layer at anchor 0 gets no style-6 wipe, since no layer comes before it.
                if (range.getAnchor() != 0)
                    steps.add(new WipeAnimation(transitionRange, 6));
                break;
            case 1:
                steps.add(new WipeAnimation(transitionRange, 3));
                break;
            case 2:
                steps.add(new WipeAnimation(transitionRange, 1));
                break;
            case 3:
                steps.add(new WipeAnimation(transitionRange, 4));
                break;
            case 4:
                steps.add(new WipeAnimation(transitionRange, 7));
                break;
        }

        return steps;
    }

    /**
     * Per-layer settings. The four floats go to SceneDurations, while buildElements reads layer,
     * kind and overlay to choose the photo drawing, the shot effect and the entrance wipe.
     */
    public static class FrameSpec extends SceneDurations {
        private int layer;
        private int kind;

        public int getKind() {
            return kind;
        }

        private int overlay;

        public FrameSpec(int source, int layer, boolean reverse, int kind, int overlay, float speed, float stay, float quit, float duration) {
            super(speed, stay, quit, duration);
            this.layer = layer;
            this.kind = kind;
            this.overlay = overlay;
        }

        public int getLayer() {
            return layer;
        }

        public int getOverlay() {
            return overlay;
        }
    }
}

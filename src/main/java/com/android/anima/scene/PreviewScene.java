/*
 * Plays a slideshow preview of the AV's shot images, drawn from renderer bitmaps onto a
 * SurfaceView. At construction, buildSlots walks the slot table and gives each slot a run of
 * bitmaps and a time ratio, then passes the list to a SceneTimeline that turns it into frame
 * ranges. On each frame the timeline reports the slot ranges that overlap it. drawSlot builds each
 * slot's animation steps on first use, caches them, and draws them into their own layer over a
 * stretched background. prepareFrames plays frames on the player's own surface with preview
 * callbacks, while renderFrame draws a single frame onto a given Surface; both measure the canvas
 * before any slot drawables are built.
 */
package com.android.anima.scene;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.view.Surface;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.GroupElement2;
import com.android.anima.ImageCache;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.effects.DualImageScene;
import com.android.anima.effects.Shape2;
import com.android.anima.effects.ShotEffectFactory;
import com.android.anima.effects.ShotImageLayer;
import com.android.anima.effects.TextLinesScene;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The state built in the constructor (timeline, imageTimes, background) is only read during
 * playback. The per-slot drawable cache and the canvas size are filled in lazily while drawing.
 */
public class PreviewScene extends BaseScenePlayer {

    /**
     * Timing and layout for one slot. index 0 marks the opening slot, layoutType picks the case in
     * createSlotDrawables, and transitionType 2 adds the scrolling gradient transition. startFrame
     * is the index of the slot's first renderer bitmap, or -1 for the opening slot.
     */
    public class SlotSpec extends SceneDurations {
        private int startFrame;
        private int index;
        private boolean isFirst;
        private int layoutType;
        /**
         * Only compared with 0: a zero offset adds the caption built by createTextSlot.
         */
        private int imageOffset;

        /**
         * The four durations go straight to SceneDurations; startFrame stays 0 until setStartFrame
         * is called.
         */
        public SlotSpec(int index, boolean isFirst, int layoutType, int imageOffset, int transitionType, float fullSeconds, float stayTime, float transitionDuration, float aniDuration) {
            super(fullSeconds, stayTime, transitionDuration, aniDuration);
            this.index = index;
            this.isFirst = isFirst;
            this.layoutType = layoutType;
            this.imageOffset = imageOffset;
            this.transitionType = transitionType;
        }

        @Override
        public SlotSpec clone() {
            return new SlotSpec(index, isFirst, layoutType, imageOffset, transitionType, fullDuration, aniDuration, TransiteDuration, TransiteAniDuration);
        }

        public int getImageOffset() {
            return imageOffset;
        }

        public int getStartFrame() {
            return startFrame;
        }

        // number of images the slot consumes: none for the opening slot, two for layouts 1 and 3
        public int getSpan() {
            // Example: index 4 has layout 3, so it takes two bitmaps; index 3 has layout 4 and
            // takes one; the closing entry (index 99, layout 99) takes one.
            return index == 0 ? 0 : layoutType == 1 || layoutType == 3 ? 2 : 1;
        }

        public int getLayoutType() {
            return layoutType;
        }

        public int getTransitionType() {
            return transitionType;
        }

        public void setStartFrame(int startFrame) {
            this.startFrame = startFrame;
        }

        private int transitionType;
    }

    /**
     * Entry 0 is the opening slot and the last entry is the closing slot. slotAt only reads
     * entries 0 to 10, wrapping larger indices, and buildSlots takes the closing entry directly.
     * The four trailing numbers of each entry are passed to SceneDurations.
     */
    private SlotSpec[] slotTable = {
            new SlotSpec(0, true, 0, 0, 0, 3.0f, 3.0f, 0.7f, 0.5f),
            new SlotSpec(1, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(2, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(3, false, 4, -1, 0, 4.5f, 4.2f, 0.4f, 0.4f),
            new SlotSpec(4, false, 3, -1, 4, 4.6f, 4.6f, 0.4f, 0.4f),
            new SlotSpec(5, false, 3, -1, 4, 4.6f, 4.6f, 0.4f, 0.4f),
            new SlotSpec(6, false, 4, -1, 2, 4.5f, 4.2f, 0.8f, 0.8f),
            new SlotSpec(7, false, 5, -1, 0, 4.5f, 4.2f, 0.4f, 0.4f),
            new SlotSpec(8, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(9, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(10, false, 4, -1, 1, 4.5f, 4.2f, 0.4f, 0.4f),

            new SlotSpec(11, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(12, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(13, false, 4, -1, 0, 4.5f, 4.2f, 0.4f, 0.4f),
            new SlotSpec(14, false, 3, -1, 4, 4.6f, 4.6f, 0.4f, 0.4f),
            new SlotSpec(15, false, 3, -1, 4, 4.6f, 4.6f, 0.4f, 0.4f),
            new SlotSpec(16, false, 4, -1, 2, 4.5f, 4.2f, 0.8f, 0.8f),
            new SlotSpec(17, false, 5, -1, 0, 4.5f, 4.2f, 0.4f, 0.4f),
            new SlotSpec(18, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(19, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(20, false, 4, -1, 1, 4.5f, 4.2f, 0.4f, 0.4f),

            new SlotSpec(21, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(22, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(23, false, 4, -1, 0, 4.5f, 4.2f, 0.4f, 0.4f),
            new SlotSpec(24, false, 3, -1, 4, 4.6f, 4.6f, 0.4f, 0.4f),
            new SlotSpec(25, false, 3, -1, 4, 4.6f, 4.6f, 0.4f, 0.4f),
            new SlotSpec(26, false, 4, -1, 2, 4.5f, 4.2f, 0.8f, 0.8f),
            new SlotSpec(27, false, 5, -1, 0, 4.5f, 4.2f, 0.4f, 0.4f),
            new SlotSpec(28, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(29, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(30, false, 4, -1, 1, 4.5f, 4.2f, 0.4f, 0.4f),

            new SlotSpec(31, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(32, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(33, false, 4, -1, 0, 4.5f, 4.2f, 0.4f, 0.4f),
            new SlotSpec(34, false, 3, -1, 4, 4.6f, 4.6f, 0.4f, 0.4f),
            new SlotSpec(35, false, 3, -1, 4, 4.6f, 4.6f, 0.4f, 0.4f),
            new SlotSpec(36, false, 4, -1, 2, 4.5f, 4.2f, 0.8f, 0.8f),
            new SlotSpec(37, false, 5, -1, 0, 4.5f, 4.2f, 0.4f, 0.4f),
            new SlotSpec(38, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(39, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(40, false, 4, -1, 1, 4.5f, 4.2f, 0.4f, 0.4f),

            new SlotSpec(41, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(42, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(43, false, 4, -1, 0, 4.5f, 4.2f, 0.4f, 0.4f),
            new SlotSpec(44, false, 3, -1, 4, 4.6f, 4.6f, 0.4f, 0.4f),
            new SlotSpec(45, false, 3, -1, 4, 4.6f, 4.6f, 0.4f, 0.4f),
            new SlotSpec(46, false, 4, -1, 2, 4.5f, 4.2f, 0.8f, 0.8f),
            new SlotSpec(47, false, 5, -1, 0, 4.5f, 4.2f, 0.4f, 0.4f),
            new SlotSpec(48, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(49, false, 1, -1, 0, 4.3f, 4.3f, 0.4f, 0.4f),
            new SlotSpec(50, false, 4, -1, 1, 4.5f, 4.2f, 0.4f, 0.4f),

            new SlotSpec(99, false, 99, -1, 0, 2.5f, 2.3f, 0.5f, 0.4f)
    };
    /**
     * Decoded once in the constructor and stretched over the whole canvas on every frame.
     */
    private Bitmap background;
    /**
     * Both stay -1 until the first locked canvas is measured; both render paths set them before
     * drawSlot can build any slot drawables.
     */
    private int canvasWidth = -1;
    private int canvasHeight = -1;
    /**
     * Holds one time ratio per slot, in slot order; createSlotDrawables reads it by the slot
     * range's anchor.
     */
    private ArrayList<Float> imageTimes;
    private SceneTimeline timeline;

    public PreviewScene(Context context, ImageCache imageCache, SurfaceView surface) {
        // buildSlots reads the AV from SceneManager and renderer.size(), so both must be ready
        // when the player is constructed.
        super(context, imageCache, surface);
        buildSlots();
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_scene2);
    }

    /**
     * Draws one slot range at a frame counted from that range's start. The drawables are built on
     * the first frame where the slot appears and cached under its anchor, so they capture that
     * frame's canvas and canvas size; later frames only replay them.
     */
    private void drawSlot(FrameRange slotRange, Canvas canvas, Paint paint, int localFrame) {
        SlotSpec slotSpec = (SlotSpec) this.timeline.getItemFor(slotRange);
        ArrayList<AnimationStep> list = getFrameList(slotRange.getAnchor());
        if (list == null) {
            list = createSlotDrawables(canvas, slotSpec, slotRange);
            cacheFrames(slotRange, list);
        }
        if (localFrame == 0) {
            int slotIndex = slotRange.getAnchor();
        }
        // -1 is opaque white; each step of the slot receives this paint with a 4-pixel stroke
        // before it applies its own settings.
        paint.setColor(-1);
        paint.setStrokeWidth(4.0f);
        Iterator<AnimationStep> it2 = list.iterator();
        while (it2.hasNext()) {
            it2.next().draw(canvas, paint, localFrame);
        }
    }

    /**
     * The opening slot uses style 0. Every other slot uses one style per bitmap, shifted by one
     * because style 0 belongs to the opening. Example: startFrame 2 and span 2 pick styles 3 and
     * 4.
     */
    private ArrayList<ShotImageTextStyle> collectTextStyles(AV av, int slotIndex) {
        ArrayList<ShotImageTextStyle> list = new ArrayList<>();
        if (slotIndex == 0) {
            list.add(av.getShotImageTextStyleList().get(0));
        } else {
            SlotSpec spec = (SlotSpec) this.timeline.getItems().get(slotIndex);
            int startIndex = spec.getStartFrame();
            int span = spec.getSpan();
            for (int i = 0; i < span; i++) {
                list.add(av.getShotImageTextStyleList().get(startIndex + (i + 1)));
            }
        }
        return list;
    }

    /**
     * Returns span bitmaps starting at startFrame. The opening slot's startFrame of -1 yields an
     * empty list, so no index may be read from it for that slot.
     */
    private ArrayList<Bitmap> loadBitmaps(int slotIndex) {
        SlotSpec spec = (SlotSpec) this.timeline.getItems().get(slotIndex);
        int startFrame = spec.getStartFrame();
        int span = spec.getSpan();
        ArrayList<Bitmap> list = new ArrayList<>();
        if (startFrame >= 0) {
            for (int i = 0; i < span; i++) {
                list.add(renderer.getBitmap(i + startFrame));
            }
        }
        return list;
    }

    /**
     * Indices above 10 wrap into 1 to 10, so after the opening the slots repeat in a cycle of ten.
     * Examples: 11 gives 1, 20 gives 10 and 21 gives 1. The result is a copy, so setStartFrame
     * leaves slotTable untouched.
     */
    private SlotSpec slotAt(int index) {
        if (index > 10) {
            index %= 10;
            if (index == 0) {
                index = 10;
            }
        }
        return this.slotTable[index].clone();
    }

    /**
     * Example with 4 renderer bitmaps: the opening slot gets start -1. Entry 1 takes bitmaps 0 and
     * 1, leaving frameCount at 2, which is the size minus 2. The span-2 check then accepts entry 3
     * (span 1) for bitmap 2, and the closing entry takes bitmap 3.
     */
    private void buildSlots() {
        AV av = SceneManager.getInstance().getAV();
        this.imageTimes = new ArrayList<>();

        ArrayList specs = new ArrayList<>();
        int frameCount = 0;
        // The opening slot consumes no bitmap, and its start of -1 makes loadBitmaps return
        // nothing for it; its time ratio comes from shot image 1.
        SlotSpec slot = slotAt(0);
        specs.add(slot);
        ShotImage shot = av.getShotImages().get(1);
        this.imageTimes.add(shot.getTimeRadio());
        slot.setStartFrame(-1);
        int slotTableIndex = 1;
        // The loop stops one bitmap short, leaving the last bitmap for the closing slot. Shot
        // images are offset by one from bitmaps, so bitmap frameCount pairs with shot image
        // frameCount + 1.
        while (frameCount < this.renderer.size() - 1) {
            if (frameCount == this.renderer.size() - 2) {
                // only one image is left, so slots that take two are skipped
                while (slotAt(slotTableIndex).getSpan() == 2) {
                    slotTableIndex++;
                }
            }
            slot = slotAt(slotTableIndex);
            slot.setStartFrame(frameCount);
            specs.add(slot);
            shot = av.getShotImages().get(frameCount + 1);
            this.imageTimes.add(shot.getTimeRadio());
            // The bitmap counter and the table index both advance by the span, so a two-bitmap
            // entry also skips the next entry. Example: entry 4 (layout 3) is followed by entry 6,
            // not 5.
            frameCount += slot.getSpan();
            slotTableIndex += slot.getSpan();
        }

        // The closing entry is used directly rather than cloned, so its startFrame inside
        // slotTable is overwritten. It takes the last bitmap and the shot image after it.
        slot = slotTable[slotTable.length - 1];
        slot.setStartFrame(this.renderer.size() - 1);
        specs.add(slot);
        shot = av.getShotImages().get(this.renderer.size());
        this.imageTimes.add(shot.getTimeRadio());
        // The 30 here is the same factor that createSlotDrawables uses to turn durations into
        // frames.
        this.timeline = new SceneTimeline(specs, 30, this.imageTimes);
    }

    @Override
    public int getFrameCount() {
        // The total comes from the timeline that buildSlots created.
        return this.timeline.getTotalFrames();
    }

    @Override
    public void prepareFrames() {
        Paint p = new Paint();
        int frame = frameIndex;
        while (frame < getFrameCount()) {
            ArrayList<FrameRange> layers = this.timeline.layersAt(frame);
            long ts = System.currentTimeMillis();
            // Checked before locking, so no canvas is taken once playback has stopped.
            if (!isActive() || this.surface == null) {
                break;
            }
            Canvas c = null;
            try {
                // On API 23 and up a hardware canvas is used, with a filter that turns on
                // anti-aliasing and bitmap filtering (flags 1 and 2). The software canvas path
                // sets no filter.
                if (Build.VERSION.SDK_INT >= 23) {
                    c = this.surface.lockHardwareCanvas();
                    c.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                } else {
                    c = this.surface.lockCanvas(null);
                }
                // Measured here, before any drawSlot call, so createTextSlot and the layout 3
                // scene receive real pixel sizes.
                if (this.canvasWidth == -1 || this.canvasHeight == -1) {
                    this.canvasWidth = c.getWidth();
                    this.canvasHeight = c.getHeight();
                }
                c.drawColor(0, PorterDuff.Mode.CLEAR);
                drawBackground(c);
                Iterator<FrameRange> it2 = layers.iterator();
                while (it2.hasNext()) {
                    FrameRange r = it2.next();
                    // Each overlapping slot range draws into its own full-canvas layer (31 saves
                    // all state), so alpha and blending stay within that slot until the layer is
                    // composited. Ranges later in the list from layersAt end up on top.
                    int count = c.saveLayer(new RectF(0.0f, 0.0f, (float) c.getWidth(), (float) c.getHeight()), p, 31);
                    drawSlot(r, c, p, r.toRelative(frame));
                    c.restoreToCount(count);
                }
                // The surface can be cleared while a frame is drawn. In that case the end is
                // reported and the method returns at once, and the finally block skips posting.
                if (this.surface == null) {
                    this.previewCallback.onPreviewEnd();
                    return;
                }
            } catch (Exception e) {
                // a frame that fails to draw is skipped
                e.printStackTrace();
            } finally {
                // The canvas is posted only if a lock succeeded and the surface still exists.
                if (this.surface != null && c != null) {
                    this.surface.unlockCanvasAndPost(c);
                }
            }
            // Reported only when playback begins at frame 0, and only after that frame has been
            // posted.
            if (frame == 0) {
                this.previewCallback.onPreviewStart2();
            }
            // ts now holds the time spent on this frame and is passed to sleepRemaining for
            // pacing.
            ts = System.currentTimeMillis() - ts;
            // If playback stopped during the frame, the frame is still reported before leaving the
            // loop.
            if (!isActive() || this.surface == null) {
                this.previewCallback.onFrameChanged(frame);
                break;
            }
            sleepRemaining(1, ts);
            if (isActive() && this.surface != null) {
                this.previewCallback.onFrameChanged(frame);
            }
            frame++;
        }
        this.previewCallback.onPreviewEnd();
    }

    private void drawBackground(Canvas canvas) {
        // Stretches the whole bitmap to the canvas size without keeping its aspect ratio.
        Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
        RectF dst = new RectF(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight());
        canvas.drawBitmap(background, src, dst, null);
    }

    /**
     * Builds the opening caption: a background shape from createCorners plus fading text, laid out
     * in a 600 by 600 design space. The group slides the whole caption down near the end of the
     * range. scaleX and scaleY turn design units into pixels, so canvasWidth and canvasHeight must
     * already be measured.
     */
    private GroupElement2 createTextSlot(final FrameRange range, final String text, final ShotImageTextStyle style) {
        final float scaleX = ((float) canvasWidth) / 600.0f;
        final float scaleY = ((float) canvasHeight) / 600.0f;

        final TextPaint paint = new TextPaint();
        TextUtils.setTextPaint(canvasWidth, paint, style, 48);
        float lineHeight = TextUtils.getRealLineHeight(paint);
        float paddingHorizontal = 30f;
        // The measured pixel width is divided by scaleX to get design units, then 0.5 is added
        // before truncation. Example: 900 px on a 1080 px wide canvas (scaleX 1.8) gives 500.5,
        // which is capped to 500.
        float width = (TextUtils.getRealLineWidth(paint, text) / scaleX) + 0.5f;
        if (width > 500.0f) {
            width = 500.0f;
        }
        // Lines are wrapped at the capped width converted back into pixels.
        final ArrayList<String> lines = TextUtils.fragmentString(paint, text, (int) (scaleX * width));
        final float realLineHeight = lineHeight / scaleY;
        float paddingVertical = 20f;
        final float interval = 12f;
        // Example: 2 lines of height 40 give 40 * 2 + 12 = 92. Adding 20 units of padding top and
        // bottom makes the box 132 tall, and the width gains 30 units on each side.
        float baseHeight = (realLineHeight * ((float) lines.size())) + (((float) (lines.size() - 1)) * interval);
        width += paddingHorizontal * 2;
        final int textWidth = (int) width;
        final float totalHeight = (baseHeight + (2 * paddingVertical));
        int height = (int) totalHeight;
        Shape2 backgroundShape = ShotEffectFactory.createCorners(range, textWidth, height);
        backgroundShape.setPainter(new Shape2.Decorator() {
            @Override
            public void decorate(Canvas c, int frame, Paint p) {
                p.setColor(context.getResources().getColor(R.color.scene2_background));
                p.setAlpha(255);
                // The stroke is 3 design units, scaled by the height factor in landscape and by
                // the width factor otherwise.
                p.setStrokeWidth(3f * (AreaUtils.isLandscapeMode(c) ? scaleY : scaleX));
            }
        });
        AnimationStep textView = new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint p, int frame) {
                int alpha;
                p.setTextSize(paint.getTextSize());
                p.setColor(paint.getColor());
                p.setTypeface(paint.getTypeface());
                // Alpha rises linearly from 0 to 255 over the first 16/73 of the range and then
                // stays opaque. Example: a 73-frame range fades in over 16 frames, and frame 8
                // gets alpha 127.
                float fadeStart = ((float) range.getLength()) * 1.0f / 73.0f * 16.0f;
                if (((float) frame) < fadeStart) {
                    alpha = (int) (((float) (frame * 255)) / fadeStart);
                } else {
                    alpha = 255;
                }
                p.setAlpha(alpha);
                // Both paints get the alpha because drawTextCenter draws with paint, not p. The
                // text block is centered on design point (300, 300).
                paint.setAlpha(alpha);
                TextUtils.drawTextCenter(canvas, paint, lines, realLineHeight, interval, 300.0f, 300.0f);
            }
        };
        ArrayList<AnimationStep> applets = new ArrayList<>();
        applets.add(backgroundShape);
        applets.add(textView);
        final GroupElement2 group = new GroupElement2(range, applets);
        group.setDrawCallback(new GroupElement2.FrameDrawer() {
            @Override
            public void onDraw(int frame, Paint p) {
                int offset;
                // The caption holds still for 67/73 of the group's frames, then slides down 400
                // design units over the last 6/73. Example: with 73 frames the step is 1, so frame
                // 70 is offset (70 - 67) * 400 / 6 = 200.
                float step = (group.getFrameCount() * 1.0f) / 73.0f;
                float startFadeFrame = 67.0f * step;
                if (frame > startFadeFrame) {
                    float targetOffset = ((int) (((float) frame) - startFadeFrame)) * 400;
                    offset = (int) ((targetOffset / (6.0f * step)) + 0.0f);
                } else {
                    offset = 0;
                }
                group.setOffsetY(offset);
            }
        });
        return group;
    }

    /**
     * Uses the same index scheme as collectTextStyles: shot image 0 for the opening slot,
     * otherwise span images starting at startFrame + 1. Bitmap i therefore pairs with shot image i
     * + 1.
     */
    private ArrayList<ShotImage> collectShotImages(AV av, int slotIndex) {
        ArrayList<ShotImage> list = new ArrayList<>();
        if (slotIndex == 0) {
            list.add(av.getShotImages().get(0));
        } else {
            SlotSpec spec = (SlotSpec) this.timeline.getItems().get(slotIndex);
            int startIndex = spec.getStartFrame();
            int span = spec.getSpan();
            for (int i = 0; i < span; i++) {
                list.add(av.getShotImages().get(startIndex + (i + 1)));
            }
        }
        return list;
    }

    /**
     * Builds one slot's drawables: an optional caption, the layout's animated group, and, for
     * transition type 2, a gradient transition covering the frames before the cut-in. Durations
     * are scaled by the slot's time ratio and multiplied by 30.
     */
    private ArrayList<AnimationStep> createSlotDrawables(Canvas canvas, SlotSpec slotSpec, FrameRange slotRange) {
        ArrayList<AnimationStep> slotDrawables = new ArrayList<>();
        float timeRadio = this.imageTimes.get(slotRange.getAnchor()).floatValue();
        // Example: a transition duration of 0.4 with ratio 1 gives start (0.4 + 0.62) * 30 = 30.6,
        // truncated to 30, and a second argument of 3.22 * 30 + 30.6 - 1 = 126.2, truncated to
        // 126.
        float start = (slotSpec.getTransiteDuration() + 0.62f) * timeRadio * 30.0f;
        FrameRange durationRange = new FrameRange((int) start, (int) (timeRadio * 3.22f * 30.0f + start - 1.0f));
        AV av = SceneManager.getInstance().getAV();
        ArrayList<ShotImage> images = collectShotImages(av, slotRange.getAnchor());
        ArrayList<ShotImageTextStyle> styles = collectTextStyles(av, slotRange.getAnchor());
        // In slotTable only the opening entry has imageOffset 0, so only the opening slot gets
        // this caption.
        if (slotSpec.getImageOffset() == 0) {
            slotDrawables.add(createTextSlot(durationRange, images.get(0).getPhotoDesc(), styles.get(0)));
        }
        // Every layout case uses this range, built from the slot's cut-in and its length minus
        // one.
        final FrameRange singleImageSlotRange = new FrameRange(slotRange.getCutIn(), slotRange.getLength() - 1);
        switch (slotSpec.getLayoutType()) {
            // Two images with their descriptions and styles, drawn in one ShotImageLayer. Timing
            // is scaled from a 116-frame base: X stays at 300 until frame 45, then Y eases from 0
            // to 52 over 61 frames. Over the next 9 frames X moves from 300 to 600 and Y from 52
            // to 600, where both stay. Example: at length 116, frame 75 gives Y = 30 * 52 / 61 =
            // 25.
            case 1: {
                ShotImageLayer imageLayer = new ShotImageLayer(canvas, singleImageSlotRange, context,
                        loadBitmaps(slotRange.getAnchor()).get(0), loadBitmaps(slotRange.getAnchor()).get(1),
                        images.get(0).getPhotoDesc(), styles.get(0), images.get(1).getPhotoDesc(), styles.get(1));
                ArrayList<AnimationStep> applets = new ArrayList<>();
                applets.add(imageLayer);
                final GroupElement2 group = new GroupElement2(singleImageSlotRange, applets);
                group.setDrawCallback(new GroupElement2.FrameDrawer() {
                    @Override
                    public void onDraw(int frame, Paint p) {
                        int c = frame - singleImageSlotRange.getStart();
                        float ratio = (singleImageSlotRange.getLength() * 1.0f) / 116.0f;
                        int s1 = (int) (61.0f * ratio);
                        int s2 = (int) (ratio * 9.0f);
                        int diff = c - ((int) (45.0f * ratio));
                        if (diff < 0) {
                            group.setOffsetX(300);
                        } else if (diff < s1) {
                            group.setOffsetY((diff * 52) / s1);
                            group.setOffsetX(300);
                        } else {
                            int d = diff - s1;
                            if (d < s2) {
                                group.setOffsetX((int) (d * 300.0f / s2) + 300);
                                group.setOffsetY(d * 548 / s2 + 52);
                            } else {
                                group.setOffsetX(600);
                                group.setOffsetY(600);
                            }
                        }
                    }
                });
                slotDrawables.add(group);
                break;
            }
            // Closing slot: one centered image and a text banner, timed from a 74-frame base with
            // 26 frames of entry. The image sits at y 256 when the shot has a description and at y
            // 300 otherwise, and a null banner is left out.
            case 99: {
                float scale = (singleImageSlotRange.getLength() * 1.0f) / 74.0f;
                int imageY = android.text.TextUtils.isEmpty(images.get(0).getPhotoDesc()) ? 300 : 256;
                int enterFrames = (int) (scale * 26.0f);
                Bitmap bitmap = loadBitmaps(slotRange.getAnchor()).get(0);
                Resources resources = context.getResources();
                int timeLineColor = R.color.time_line_color;
                GroupElement2 centerImage = ShotEffectFactory.createCenterImage(singleImageSlotRange, enterFrames, 300, imageY, bitmap, 484,
                        resources.getColor(timeLineColor));
                GroupElement2 textBanner = ShotEffectFactory.createTextBanner(canvas, singleImageSlotRange, enterFrames, 2, 300, 506, 484, 10, true,
                        context.getResources().getColor(timeLineColor), images.get(0).getPhotoDesc(), styles.get(0));
                slotDrawables.add(centerImage);
                if (textBanner != null) {
                    slotDrawables.add(textBanner);
                }
                break;
            }
            // Two images in a DualImageScene, squashed vertically to 0.818 and rotated 35 degrees,
            // timed from a 125-frame base. The inner group drifts from (0, -20) toward (650, 680)
            // and then holds at (650, 730). Example at ratio 1: relative frame 62 gives X 62 * 650
            // / 125 = 322 and Y 347 - 20 = 327.
            case 3: {
                DualImageScene dualImage = new DualImageScene(singleImageSlotRange, this.context, loadBitmaps(slotRange.getAnchor()).get(0),
                        loadBitmaps(slotRange.getAnchor()).get(1), this.canvasWidth, this.canvasHeight);
                ArrayList<AnimationStep> applets3 = new ArrayList<>();
                applets3.add(dualImage);
                float ratio = (singleImageSlotRange.getLength() * 1.0f) / 125.0f;
                final GroupElement2 anima = new GroupElement2(singleImageSlotRange, applets3);
                final int startFrame = (int) (0.0f * ratio);
                final int endFrame = (int) (125.0f * ratio);
                anima.setDrawCallback(new GroupElement2.FrameDrawer() {
                    @Override
                    public void onDraw(int frame, Paint p) {
                        anima.setScale(1.0f, 0.8181818f);
                        anima.setRotation(35.0f);
                        int f1 = singleImageSlotRange.toRelative(frame) - startFrame;
                        if (f1 >= 0) {
                            if (f1 < endFrame) {
                                anima.setOffsetX(f1 * 650 / endFrame + 0);
                                anima.setOffsetY(f1 * 700 / endFrame - 20);
                            } else {
                                anima.setOffsetX(650);
                                anima.setOffsetY(730);
                            }
                        }
                    }
                });
                // The outer container slides the rotated group right by 600 over 4 base frames,
                // starting at base frame 113 of 125.
                final int exitStart = (int) (113.0f * ratio);
                final int exitFrames = (int) (ratio * 4.0f);
                ArrayList<AnimationStep> applets4 = new ArrayList<>();
                applets4.add(anima);
                final GroupElement2 container = new GroupElement2(singleImageSlotRange, applets4);
                container.setDrawCallback(new GroupElement2.FrameDrawer() {
                    @Override
                    public void onDraw(int frame, Paint p) {
                        int f = singleImageSlotRange.toRelative(frame);
                        if (f < exitStart) {
                            container.setOffsetX(0);
                        } else {
                            int f1 = f - exitStart;
                            if (f1 < exitFrames) {
                                container.setOffsetX(f1 * 600 / exitFrames);
                            } else {
                                container.setOffsetX(600);
                            }
                        }
                    }
                });
                slotDrawables.add(container);
                break;
            }
            // One image with its description in a TextLinesScene, pinned at X 560 and timed from a
            // 122-frame base. Y is left untouched for the first 35 frames, eases from 0 to 52 over
            // 70 frames, then drops from 52 to 600 over 5 frames and stays there. Example at
            // length 122: Y rises across frames 35 to 104 and exits across 105 to 109.
            case 4: {
                TextLinesScene imageScene = new TextLinesScene(canvas, singleImageSlotRange, context, loadBitmaps(slotRange.getAnchor()).get(0),
                        images.get(0).getPhotoDesc(), styles.get(0), true);
                ArrayList<AnimationStep> applets2 = new ArrayList<>();
                applets2.add(imageScene);
                final GroupElement2 group = new GroupElement2(singleImageSlotRange, applets2);
                group.setDrawCallback(new GroupElement2.FrameDrawer() {
                    @Override
                    public void onDraw(int frame, Paint p) {
                        int c = frame - singleImageSlotRange.getStart();
                        float ratio = (singleImageSlotRange.getLength() * 1.0f) / 122.0f;
                        int midFrames = (int) (70.0f * ratio);
                        int sufFrames = (int) (ratio * 5.0f);
                        group.setOffsetX(560);
                        int diff = c - (int) (35.0f * ratio);
                        if (diff >= 0) {
                            if (diff < midFrames) {
                                group.setOffsetY(diff * 52 / midFrames);
                            } else {
                                int d = diff - midFrames;
                                if (d < sufFrames) {
                                    group.setOffsetY(d * 548 / sufFrames + 52);
                                } else {
                                    group.setOffsetY(600);
                                }
                            }
                        }
                    }
                });
                slotDrawables.add(group);
                break;
            }
            // Uses the same timing as layout 4, but passes false to TextLinesScene and pins X at
            // 40.
            case 5: {
                TextLinesScene imageScene = new TextLinesScene(canvas, singleImageSlotRange, context, loadBitmaps(slotRange.getAnchor()).get(0),
                        images.get(0).getPhotoDesc(), styles.get(0), false);
                ArrayList<AnimationStep> applets6 = new ArrayList<>();
                applets6.add(imageScene);
                final GroupElement2 group5 = new GroupElement2(singleImageSlotRange, applets6);
                group5.setDrawCallback(new GroupElement2.FrameDrawer() {
                    @Override
                    public void onDraw(int frame, Paint p) {
                        int c = frame - singleImageSlotRange.getStart();
                        float ratio = (singleImageSlotRange.getLength() * 1.0f) / 122.0f;
                        int midFrames = (int) (70.0f * ratio);
                        int sufFrames = (int) (ratio * 5.0f);
                        group5.setOffsetX(40);
                        int diff = c - (int) (35.0f * ratio);
                        if (diff >= 0) {
                            if (diff < midFrames) {
                                group5.setOffsetY(diff * 52 / midFrames);
                            } else {
                                int d = diff - midFrames;
                                if (d < sufFrames) {
                                    group5.setOffsetY(d * 548 / sufFrames + 52);
                                } else {
                                    group5.setOffsetY(600);
                                }
                            }
                        }
                    }
                });
                slotDrawables.add(group5);
                break;
            }
            default:
                break;
        }
        // Covers the frames from 0 up to just before this slot's cut-in.
        final FrameRange transitionRange = new FrameRange(0, slotRange.getCutIn() - 1);
        // Eight copies of the slot's first bitmap form two columns at x 10 and x 320. Each column
        // steps 600 units upward from y 80 and y 250. The group scrolls them down from offset -600
        // to 1800 across the transition. Example: with 24 transition frames, frame 6 gives distY
        // 600 and offset 0.
        if (slotSpec.getTransitionType() == 2) {
            ArrayList<AnimationStep> animeSteps = new ArrayList<>();
            for (int i9 = 0; i9 < 4; i9++) {
                int j = i9 * 600;
                animeSteps.add(ShotEffectFactory.createGradientImage(context, transitionRange, loadBitmaps(slotRange.getAnchor()).get(0), 10, 80 - j));
                animeSteps.add(ShotEffectFactory.createGradientImage(context, transitionRange, loadBitmaps(slotRange.getAnchor()).get(0), 320, 250 - j));
            }
            final GroupElement2 anima2 = new GroupElement2(transitionRange, animeSteps);
            anima2.setDrawCallback(new GroupElement2.FrameDrawer() {
                @Override
                public void onDraw(int frame, Paint p) {
                    int distY = (int) (frame * 2400.0f / transitionRange.getLength());
                    anima2.setOffsetY(distY - 600);
                }
            });
            slotDrawables.add(anima2);
        }
        return slotDrawables;
    }

    @Override
    public int renderFrame(Surface surface, int frameIndex) {
        Paint p = new Paint();
        Canvas canvas = null;
        this.renderer.release();
        ArrayList<FrameRange> layers = this.timeline.layersAt(frameIndex);
        if (Build.VERSION.SDK_INT >= 23) {
            canvas = surface.lockHardwareCanvas();
        } else {
            canvas = surface.lockCanvas(null);
        }
        // Measured before drawSlot, as in prepareFrames, so slot drawables built here get real
        // pixel sizes.
        if (this.canvasWidth == -1 || this.canvasHeight == -1) {
            this.canvasWidth = canvas.getWidth();
            this.canvasHeight = canvas.getHeight();
        }
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        drawBackground(canvas);
        Iterator<FrameRange> it2 = layers.iterator();
        while (it2.hasNext()) {
            FrameRange layer = it2.next();
            int count = canvas.saveLayer(new RectF(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight()), p, 31);
            drawSlot(layer, canvas, p, layer.toRelative(frameIndex));
            canvas.restoreToCount(count);
        }
        // Runs after every slot layer has been restored, so its output sits above all the slots.
        drawFrame(canvas, p, frameIndex);
        surface.unlockCanvasAndPost(canvas);
        return frameIndex;
    }
}

/*
 * Plays a vertical line at x 0 with two image stops inside a FrameRange, scaled from a 600-unit
 * design space and a 125-frame design length. initLayers builds the line, two DST_IN fade masks,
 * two circle markers at design y 413 and 280, and two image layers. draw turns the absolute frame
 * into a timeline-relative index and passes it to each of these in a fixed order. Each fade lowers
 * its mask alpha over toFrames(8) frames, the top one from toFrames(6) and the middle one from
 * toFrames(20), while each circle overlay raises its own alpha over its appear frames. The scene
 * recycles both bitmaps in onDestroy.
 */
package com.android.anima.effects;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.android.anima.AnimationStep;
import com.android.anima.GroupElement2;
import com.android.anima.Point2;
import com.android.anima.R;
import com.android.anima.effect.CircleMask;
import com.android.anima.scene.FrameRange;
import com.android.anima.segment.ShotTransition;
import com.android.anima.utils.AreaUtils;

public class DualImageScene extends AnimationStep {

    /**
     * -1 means the size is unknown until the first draw, which reads it from the canvas and
     * rebuilds all layers.
     */
    private int canvasWidth = -1;
    private int canvasHeight = -1;
    private FrameRange timeline;
    private Bitmap topImage;
    private Bitmap bottomImage;

    /**
     * Read once from resources; used for the line and for the paint passed to every layer.
     */
    private int lineColor;
    /**
     * Both widths are 4 design units. The listener and the overlays multiply them by canvas width
     * / 600.
     */
    private int baseStrokeWidth;
    private int strokeWidth;
    private Resources resources;

    // top image
    private ShotTransition topLine;
    private AnimationStep topFade;
    private CircleMask topStroke;
    private GroupElement2 topImageLayer;
    // bottom image
    private AnimationStep middleFade;
    private CircleMask middleStroke;
    private GroupElement2 bottomImageLayer;

    /**
     * Passing -1 for either canvas size defers the layout to the first draw. Both bitmaps go to
     * the image layers and are recycled by this scene in onDestroy.
     */
    public DualImageScene(FrameRange timeline, Context context, Bitmap topImage, Bitmap bottomImage,
            int canvasWidth, int canvasHeight) {
        super();
        this.timeline = timeline;
        this.topImage = topImage;
        this.bottomImage = bottomImage;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.resources = context.getResources();
        this.lineColor = resources.getColor(R.color.time_line_color);
        this.baseStrokeWidth = 4;
        this.strokeWidth = 4;

        initLayers();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        // This only takes effect when -1 was passed in. The layers are then rebuilt so that
        // frameRatio for the image layers comes from the canvas size.
        if (canvasWidth == -1 || canvasHeight == -1) {
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
            // With -1 for both sizes, frameRatio had been -1 / -1 = 1.0, whatever the real canvas
            // is.
            initLayers();
        }

        if (!timeline.contains(frameIndex)) {
            return;
        }

        // Every child layer is timed from 0 at the start of the range, in frames produced by
        // toFrames.
        int relativeIndex = timeline.toRelative(frameIndex);
        paint.setColor(lineColor);
        paint.setStrokeWidth(baseStrokeWidth);

        // Order matters. Each fade draws a DST_IN square over what is already on the canvas, so it
        // must follow topLine to cut into the line. The circles and images come after it, so the
        // square does not mask them.
        topLine.draw(canvas, paint, relativeIndex);
        topFade.draw(canvas, paint, relativeIndex);
        middleFade.draw(canvas, paint, relativeIndex);
        topStroke.draw(canvas, paint, relativeIndex);
        middleStroke.draw(canvas, paint, relativeIndex);
        topImageLayer.draw(canvas, paint, relativeIndex);
        bottomImageLayer.draw(canvas, paint, relativeIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These checks make a second onDestroy do nothing. Once the bitmaps are recycled, the
        // scene must not be drawn again.
        if (topImage != null && !topImage.isRecycled()) {
            topImage.recycle();
            topImage = null;
        }
        if (bottomImage != null && !bottomImage.isRecycled()) {
            bottomImage.recycle();
            bottomImage = null;
        }
    }

    private int toFrames(int frames) {
        // Maps a count from the 125-frame design length onto the real timeline, multiplying first
        // so the integer division loses less. Length 250 gives toFrames(30) = 60; length 100 gives
        // toFrames(6) = 4 (600 / 125 = 4.8, truncated).
        return (timeline.getLength() * frames) / 125;
    }

    private void initLayers() {
        // Vertical line at x 0 from design y 600 up to -120, past the top edge, with toFrames(30)
        // as its fourth argument.
        topLine = new ShotTransition(new Point2(0, 600), new Point2(0, -120),
                0, toFrames(30), 0, 0);
        topLine.setFrameListener(new ShotTransition.FrameListener() {
            @Override
            public void onFrame(int frameIndex, Paint paint) {
                // Reads canvasWidth at frame time, so it picks up the size that draw fills in.
                final float scale = (canvasWidth * 1.0f) / 600;
                paint.setStrokeWidth(baseStrokeWidth * scale);
                paint.setColor(lineColor);
            }
        });
        topLine.useLineAppear();
        topLine.finish();

        topFade = new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint paint, int frameIndex) {
                // Alpha 255 before the offset leaves the line intact under DST_IN; it then falls
                // linearly to 0, clearing the square. With timeline length 125, frame 10 gives 255
                // - 4 * 255 / 8 = 127.5, cast to 127.
                float alpha = 255;

                final int offset = toFrames(6);
                final int length = toFrames(8);

                if (frameIndex >= offset) {
                    frameIndex -= offset;
                    // If length truncates to 0 (a timeline shorter than 16 frames), this branch
                    // cannot run and alpha drops straight to 0, so no division by zero occurs.
                    if (frameIndex < length) {
                        alpha = 255 - (frameIndex * 255.0f / length);
                    } else {
                        alpha = 0;
                    }
                }

                final int y = 413;

                float scaleX = (canvas.getWidth() * 1.0f) / 600;
                float scaleY = (canvas.getHeight() * 1.0f) / 600;

                PorterDuffXfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                maskPaint.setXfermode(sXfermode);
                maskPaint.setAlpha((int) alpha);
                maskPaint.setStrokeWidth(baseStrokeWidth * scaleX);
                // The square spans 20 design units around (0, 413). In portrait its height is
                // scaled by scaleX like its width; in landscape it is scaled by scaleY.
                if (AreaUtils.isLandscapeMode(canvas)) {
                    canvas.drawRect(-10 * scaleX, y * scaleY - 10 * scaleY, 10 * scaleX,
                            y * scaleY + 10 * scaleY,
                            maskPaint);
                } else {
                    canvas.drawRect(-10 * scaleX, y * scaleY - 10 * scaleX, 10 * scaleX,
                            y * scaleY + 10 * scaleX, maskPaint);
                }
                maskPaint.setXfermode(null);
            }
        };
        topStroke = new CircleMask(10, toFrames(6), toFrames(8),
                toFrames(20), toFrames(0));
        // This centre matches the y of topFade's square and of topImageLayer, both 413.
        topStroke.setCenter(0, 413);
        topStroke.setPainter(new CircleMask.Overlay() {
            @Override
            public void drawOverlay(Canvas canvas, int frameIndex, Paint paint) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth * canvas.getWidth() / 600.0f);
                int offset = topStroke.getDelayFrameCount();
                int length = topStroke.getAppearFrameCount();
                // Alpha rises from 0 over the appear frames: with length 8, 4 frames in gives 4 *
                // 255 / 8 = 127. Outside that window the overlay is fully opaque. The range test
                // also means a zero length is never divided by.
                if (frameIndex >= offset && frameIndex < offset + length) {
                    frameIndex -= offset;
                    paint.setAlpha((frameIndex * 255) / length);
                } else {
                    paint.setAlpha(255);
                }
            }
        });

        middleFade = new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint paint, int frameIndex) {
                float alpha = 255;

                // Same ramp as topFade, shifted to start at toFrames(20); below, the square is
                // placed at design y 280.
                final int offset = toFrames(20);
                final int length = toFrames(8);

                if (frameIndex >= offset) {
                    frameIndex -= offset;
                    if (frameIndex < length) {
                        alpha = 255 - (frameIndex * 255.0f / length);
                    } else {
                        alpha = 0;
                    }
                }

                PorterDuffXfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                maskPaint.setXfermode(sXfermode);

                maskPaint.setAlpha((int) alpha);
                maskPaint.setStrokeWidth(baseStrokeWidth);
                float scaleX = (canvas.getWidth() * 1.0f) / 600;
                float scaleY = (canvas.getHeight() * 1.0f) / 600;
                int y = 280;
                int length2 = 10;
                if (AreaUtils.isLandscapeMode(canvas)) {
                    canvas.drawRect(-length2 * scaleX, y * scaleY - length2 * scaleY,
                            length2 * scaleX, y * scaleY + length2 * scaleY, maskPaint);
                } else {
                    canvas.drawRect(-length2 * scaleX, y * scaleY - length2 * scaleX,
                            length2 * scaleX, y * scaleY + length2 * scaleX, maskPaint);
                }
                maskPaint.setXfermode(null);
            }
        };
        middleStroke = new CircleMask(10, toFrames(20), toFrames(8),
                toFrames(20), toFrames(0));
        // This centre matches middleFade's square and bottomImageLayer, both at 280.
        middleStroke.setCenter(0, 280);
        middleStroke.setPainter(new CircleMask.Overlay() {
            @Override
            public void drawOverlay(Canvas canvas, int frameIndex, Paint paint) {
                final float scale = (canvas.getWidth() * 1.0f) / 600;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth * scale);
                int offset = middleStroke.getDelayFrameCount();
                int length = middleStroke.getAppearFrameCount();
                if (frameIndex >= offset && frameIndex < offset + length) {
                    frameIndex -= offset;
                    paint.setAlpha((frameIndex * 255) / length);
                } else {
                    paint.setAlpha(255);
                }
            }
        });

        // Width over height; for example, 1080 by 1920 gives 0.5625.
        final float frameRatio = (canvasWidth * 1.0f) / canvasHeight;
        // The top image runs from toFrames(6), where topFade starts, to toFrames(125) on the line
        // at 413. The bottom image starts at toFrames(20), where middleFade starts, at 280.
        this.topImageLayer = ShotEffectFactory.createLinedBitmap(new FrameRange(toFrames(6),
                toFrames(125)), toFrames(30), 413, 0,
                topImage, 540, 10, frameRatio);
        this.bottomImageLayer = ShotEffectFactory.createLinedBitmap(new FrameRange(toFrames(20),
                toFrames(125)), toFrames(30), 280, 1,
                bottomImage, 540, 10, frameRatio);

    }
}

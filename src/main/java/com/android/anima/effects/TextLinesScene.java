/*
 * Plays a vertical line with an image stop and, when text is given, a second stop carrying a text
 * banner, scaled from a 600-unit design space and a 116-frame design length. The constructor picks
 * both stop heights from the orientation and from whether the text is empty, builds the banner,
 * and then calls initLayers for the line, the DST_IN fade masks, the circle markers and the image
 * layer. draw converts the absolute frame into a timeline-relative index. It draws the top group
 * on every frame in range and the bottom group only when the text is non-empty. The scene recycles
 * its bitmap in onDestroy.
 */
package com.android.anima.effects;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import com.android.anima.AnimationStep;
import com.android.anima.GroupElement2;
import com.android.anima.Point2;
import com.android.anima.R;
import com.android.anima.effect.CircleMask;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.FrameRange;
import com.android.anima.segment.ShotTransition;
import com.android.anima.utils.AreaUtils;

public class TextLinesScene extends AnimationStep {

    /**
     * Filled from the constructor's canvas. draw falls back to its own canvas only if either size
     * is still -1, and it does not rebuild the layers.
     */
    private int canvasWidth = -1;
    private int canvasHeight = -1;
    private FrameRange timeline;
    private Bitmap image;

    private int lineColor;
    private int baseStrokeWidth;
    private int strokeWidth;
    /**
     * Passed to both factory calls as 1 or 0 through getReversedFlag.
     */
    private boolean reversed;
    private String text;
    private Resources resources;

    // first line
    private ShotTransition topLine;
    private AnimationStep topFade;
    private CircleMask topStroke;
    private GroupElement2 imageLayer;
    /**
     * Design-unit y of the image stop; the constructor always overwrites this default.
     */
    private int topLineY = 210;
    // second line
    private AnimationStep bottomFade;
    private CircleMask bottomStroke;
    private int bottomLineY = 505;
    private GroupElement2 textLayer;

    /**
     * The canvas is used only here, for its size and orientation. key is the banner text, and an
     * empty key keeps the bottom group from being drawn. timeline is assigned first because
     * toFrames, used below, reads its length.
     */
    public TextLinesScene(Canvas canvas, FrameRange timeline, Context context, Bitmap image,
            String key, ShotImageTextStyle style, boolean reversed) {
        super();
        this.timeline = timeline;
        this.image = image;
        this.canvasWidth = canvas.getWidth();
        this.canvasHeight = canvas.getHeight();
        this.resources = context.getResources();
        this.lineColor = resources.getColor(R.color.time_line_color);
        this.baseStrokeWidth = 4;
        this.strokeWidth = 4;
        this.reversed = reversed;
        this.text = key;
        // Without text the image stop moves to y 300, the middle of the 600-unit space. With text
        // it sits at 210 in landscape or 220 in portrait, above a banner at 505 or 485.
        if (AreaUtils.isLandscapeMode(canvas)) {
            if (TextUtils.isEmpty(text)) {
                topLineY = 300;
            } else {
                topLineY = 210;
            }
            bottomLineY = 505;
        } else {
            if (TextUtils.isEmpty(text)) {
                topLineY = 300;
            } else {
                topLineY = 220;
            }
            bottomLineY = 485;
        }
        // Needs bottomLineY, so it is built only after the heights are set. It spans toFrames(28),
        // where bottomFade starts, to toFrames(116). The 15 takes its sign from the flag: 15 for
        // 0, -15 for 1.
        this.textLayer = ShotEffectFactory.createTextBanner(canvas, new FrameRange(toFrames(28),
                toFrames(116)), toFrames(10),
                getReversedFlag(), getReversedFlag() == 0 ? 15 : -15, bottomLineY, 443, 10, false,
                lineColor,
                text, style);
        initLayers();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        if (canvasWidth == -1 || canvasHeight == -1) {
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
        }

        if (!timeline.contains(frameIndex)) {
            return;
        }

        // The base line width is scaled from 600 design units, so 4 on a 1200-wide canvas becomes
        // 8.
        final float scale = (canvas.getWidth() * 1.0f) / 600;
        int relativeIndex = timeline.toRelative(frameIndex);
        paint.setColor(lineColor);
        paint.setStrokeWidth(baseStrokeWidth * scale);

        // The fade must follow topLine because its DST_IN square cuts into the line already drawn.
        // The marker and the image layer come after it, so they are not masked.
        topLine.draw(canvas, paint, relativeIndex);
        topFade.draw(canvas, paint, relativeIndex);
        topStroke.draw(canvas, paint, relativeIndex);
        imageLayer.draw(canvas, paint, relativeIndex);
        // bottomFade and bottomStroke are always built but drawn only with text, so an empty key
        // shows just the top stop.
        if (!TextUtils.isEmpty(text) && textLayer != null) {
            bottomFade.draw(canvas, paint, relativeIndex);
            bottomStroke.draw(canvas, paint, relativeIndex);
            textLayer.draw(canvas, paint, relativeIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These checks make a second onDestroy do nothing.
        if (image != null && !image.isRecycled()) {
            image.recycle();
            image = null;
        }
    }

    private void initLayers() {
        // Vertical line at x 0 from design y 600 up to 0, with toFrames(10) as its fourth
        // argument.
        topLine = new ShotTransition(new Point2(0, 600), new Point2(0, 0), 0, toFrames(10), 0, 0);
        topLine.setFrameListener(new ShotTransition.FrameListener() {
            @Override
            public void onFrame(int frameIndex, Paint paint) {
                final float scale = (canvasWidth * 1.0f) / 600;
                paint.setStrokeWidth(baseStrokeWidth * scale);
                paint.setColor(lineColor);
            }
        });
        topLine.useBezierAppear();
        topLine.finish();

        topFade = new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint paint, int frameIndex) {
                // Alpha 255 leaves the line under the square intact, then falls over toFrames(8)
                // frames starting at toFrames(10). With timeline length 116, frame 14 gives 255 -
                // 4 * 255 / 8 = 127.5, cast to 127. If length truncates to 0, the ramp branch
                // cannot run and alpha goes straight to 0.
                float alpha = 255;

                final int offset = toFrames(10);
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

                float scaleX = (canvas.getWidth() * 1.0f) / 600;
                float scaleY = (canvas.getHeight() * 1.0f) / 600;
                maskPaint.setStrokeWidth(baseStrokeWidth * scaleX);
                boolean landscapeMode = AreaUtils.isLandscapeMode(canvas);
                int length2 = 10;
                // The square is 20 design units across, centred on (0, topLineY), with its height
                // scaled by scaleY in landscape and by scaleX in portrait. For a 600 by 1200
                // portrait canvas and topLineY 220, it covers y 430 to 450.
                canvas.drawRect(-length2 * scaleX, topLineY * scaleY - (landscapeMode ? scaleY : scaleX) * length2,
                        length2 * scaleX, topLineY * scaleY + (landscapeMode ? scaleY : scaleX) * length2, maskPaint);
                maskPaint.setXfermode(null);
            }
        };
        topStroke = new CircleMask(10, toFrames(10), toFrames(8),
                toFrames(20), toFrames(0));
        // Reads topLineY at this point, so the constructor must set it before calling initLayers.
        topStroke.setCenter(0, topLineY);
        topStroke.setPainter(new CircleMask.Overlay() {
            @Override
            public void drawOverlay(Canvas canvas, int frameIndex, Paint paint) {
                final float scale = (canvas.getWidth() * 1.0f) / 600;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth * scale);
                int offset = topStroke.getDelayFrameCount();
                int length = topStroke.getAppearFrameCount();
                // Alpha rises from 0 over the appear frames and stays 255 otherwise. The range
                // check means a zero length is never divided by.
                if (frameIndex >= offset && frameIndex < offset + length) {
                    frameIndex -= offset;
                    paint.setAlpha((frameIndex * 255) / length);
                } else {
                    paint.setAlpha(255);
                }
            }
        });

        bottomFade = new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint paint, int frameIndex) {
                float alpha = 255;

                // Same ramp as topFade, starting at toFrames(28), where the text banner starts;
                // the square below is drawn at bottomLineY.
                final int offset = toFrames(28);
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

                float scaleX = (canvas.getWidth() * 1.0f) / 600;
                float scaleY = (canvas.getHeight() * 1.0f) / 600;
                maskPaint.setAlpha((int) alpha);
                maskPaint.setStrokeWidth(baseStrokeWidth * scaleX);
                boolean landscapeMode = AreaUtils.isLandscapeMode(canvas);
                int length2 = 10;
                canvas.drawRect(-length2 * scaleX, bottomLineY * scaleY - (landscapeMode ? scaleY : scaleX) * length2,
                        length2 * scaleX, bottomLineY * scaleY + (landscapeMode ? scaleY : scaleX) * length2, maskPaint);
                maskPaint.setXfermode(null);
            }
        };
        bottomStroke = new CircleMask(10, toFrames(28), toFrames(8),
                toFrames(20), toFrames(0));
        // This centre matches bottomFade's square and the banner's y, both bottomLineY.
        bottomStroke.setCenter(0, bottomLineY);
        bottomStroke.setPainter(new CircleMask.Overlay() {
            @Override
            public void drawOverlay(Canvas canvas, int frameIndex, Paint paint) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth * canvas.getWidth() / 600.0f);
                int offset = bottomStroke.getDelayFrameCount();
                int length = bottomStroke.getAppearFrameCount();
                if (frameIndex >= offset && frameIndex < offset + length) {
                    frameIndex -= offset;
                    paint.setAlpha((frameIndex * 255) / length);
                } else {
                    paint.setAlpha(255);
                }
            }
        });

        // Width over height of the constructor's canvas; for example, 1920 by 1080 gives about
        // 1.78.
        final float frameRatio = (canvasWidth * 1.0f) / canvasHeight;
        // The image stop runs from toFrames(14) to toFrames(116) at topLineY, starting 4 design
        // frames after topFade begins.
        this.imageLayer = ShotEffectFactory.createLinedBitmap(new FrameRange(toFrames(14),
                toFrames(116)), toFrames(30),
                topLineY,
                getReversedFlag(), image, 443, 10, frameRatio);
    }

    /**
     * Maps reversed to the int flag that the factory calls take: true gives 1, false gives 0.
     */
    private int getReversedFlag() {
        return reversed ? 1 : 0;
    }

    private int toFrames(int frames) {
        // Scales from a 116-frame design length with integer arithmetic, multiplying first. Length
        // 232 gives toFrames(10) = 20; length 100 gives toFrames(28) = 24 (2800 / 116 = 24.1).
        return timeline.getLength() * frames / 116;
    }
}

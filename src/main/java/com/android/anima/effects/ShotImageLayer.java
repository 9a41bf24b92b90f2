/*
 * Plays a fixed sequence for one scene: a vertical base line, two fading masks, two rings, two
 * bitmap panels and two text banners. Timings are given on a 116-unit timeline and turned into
 * frames by toPixels against the scene length, and positions use a 600-unit design space scaled to
 * the canvas. The constructor builds the text banners, may lower the two anchor heights, then
 * initElements builds the other pieces at those heights. draw converts each global frame to a
 * scene-relative one and paints the pieces in a fixed order, and onDestroy releases the bitmaps.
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

/**
 * 图片+文本动效
 *
 */
public class ShotImageLayer extends AnimationStep {
    /**
     * Global frame range; its length drives every timing through toPixels.
     */
    private FrameRange scene;

    private AnimationStep fadeTop, fadeBottom;
    private CircleMask ruleTop, ruleBottom;
    private ShotTransition baseLine;
    private GroupElement2 titleOverlay, subtitleOverlay;
    private GroupElement2 leftOverlay, rightOverlay;
    /**
     * Set from the canvas in the constructor and reread in draw only while either is still -1.
     */
    private int viewWidth = -1, viewHeight = -1;

    private Bitmap leftBitmap, rightBitmap;

    /** 根据文本内容是否存在来决定图片的高度 */
    private int titleTop = 410;
    /**
     * Second anchor height in design units, used by the subtitle banner, the right bitmap, and the
     * top fade and ring.
     */
    private int subtitleTop = 210;

    private int lineWidth, lineColor, ruleWidth;

    private String title, subtitle;
    private ShotImageTextStyle titleStyle, subtitleStyle;

    private Resources resources;

    /**
     * @param scene 全局坐标
     */
    public ShotImageLayer(Canvas canvas, FrameRange scene, Context context, Bitmap leftBitmap, Bitmap rightBitmap,
                          String title, ShotImageTextStyle titleStyle, String subtitle, ShotImageTextStyle subtitleStyle) {
        this.scene = scene;
        this.leftBitmap = leftBitmap;
        this.rightBitmap = rightBitmap;
        // Captured here because initElements needs the width/height ratio and the base line
        // listener needs the width before any draw.
        this.viewWidth = canvas.getWidth();
        this.viewHeight = canvas.getHeight();
        this.resources = context.getResources();
        this.lineColor = resources.getColor(R.color.time_line_color);
        this.lineWidth = 4;
        this.ruleWidth = 4;

        this.title = title;
        this.titleStyle = titleStyle;
        // With a 232-frame scene, toPixels(27) = 232*27/116 = 54 frames of delay.
        int delayFrames = toPixels(27);
        int appearFrames = toPixels(116);
        FrameRange titleTextRange = new FrameRange(delayFrames, appearFrames);
        titleOverlay = ShotEffectFactory.createTextBanner(canvas, titleTextRange, toPixels(10), 1, -15,
                titleTop, 244, 10, false, lineColor, this.title, this.titleStyle);

        this.subtitle = subtitle;
        this.subtitleStyle = subtitleStyle;
        int delayFrames1 = toPixels(33);
        int appearFrames1 = toPixels(116);
        FrameRange texts1Range = new FrameRange(delayFrames1, appearFrames1);
        subtitleOverlay = ShotEffectFactory.createTextBanner(canvas, texts1Range, toPixels(10), 0, 15,
                subtitleTop, 244, 10, false, lineColor, this.subtitle, this.subtitleStyle);

        // Runs after both banners are built, so they keep 410 and 210, while the masks, rings and
        // bitmaps from initElements use 320 and 190 when both texts are empty.
        if (TextUtils.isEmpty(this.title) && TextUtils.isEmpty(subtitle)) {
            titleTop = 320;
            subtitleTop = 190;
        }

        initElements();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        if (viewWidth == -1 || viewHeight == -1) {
            viewWidth = canvas.getWidth();
            viewHeight = canvas.getHeight();
        }

        if (!scene.contains(frameIndex)) {
            return;
        }

        // 全局坐标转换为相对坐标
        int relFrameIndex = scene.toRelative(frameIndex);

        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);

        // 背景线
        baseLine.draw(canvas, paint, relFrameIndex);

        // 渐变遮盖
        fadeTop.draw(canvas, paint, relFrameIndex);
        fadeBottom.draw(canvas, paint, relFrameIndex);

        // 圆形遮罩
        ruleTop.draw(canvas, paint, relFrameIndex);
        ruleBottom.draw(canvas, paint, relFrameIndex);

        // Panels and texts come after the fades, so the DST_IN masks only affect the base line and
        // whatever else was painted before them.
        leftOverlay.draw(canvas, paint, relFrameIndex);
        rightOverlay.draw(canvas, paint, relFrameIndex);

        // Both banners are always built, but each is drawn only when its text is non-empty.
        if (!TextUtils.isEmpty(subtitle) && subtitleOverlay != null) {
            subtitleOverlay.draw(canvas, paint, relFrameIndex);
        }

        if (!TextUtils.isEmpty(title) && titleOverlay != null) {
            titleOverlay.draw(canvas, paint, relFrameIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null and isRecycled checks, plus clearing the fields, make a second onDestroy call
        // skip the recycle.
        if (leftBitmap != null && !leftBitmap.isRecycled()) {
            leftBitmap.recycle();
            leftBitmap = null;
        }
        if (rightBitmap != null && !rightBitmap.isRecycled()) {
            rightBitmap.recycle();
            rightBitmap = null;
        }

    }

    /**
     * Maps a position on the 116-unit timeline to frames of this scene with integer division; for
     * a 58-frame scene toPixels(5) = 290/116 = 2.
     */
    private int toPixels(int frameIndex116) {
        return scene.getLength() * frameIndex116 / 116;
    }

    private void initElements() {
        int baseLineFrames = toPixels(36);
        // Vertical line from y = 600 to y = 0 at x = 0 in design units.
        baseLine = new ShotTransition(new Point2(0, 600), new Point2(0, 0), 0,
                baseLineFrames, 0, 0);
        baseLine.finish();
        baseLine.setFrameListener(new ShotTransition.FrameListener() {
            @Override
            public void onFrame(int relFrameIndex, Paint paint) {
                // Rescales the stroke on each frame: a viewWidth of 1200 gives 4 * 2 = 8 pixels.
                float factor = 1f * viewWidth / 600;
                paint.setStrokeWidth(lineWidth * factor);
                paint.setColor(lineColor);
            }
        });

        // 上下效果的顶部渐变遮盖
        fadeTop = new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint paint, int frameIndex) {
                int delayFrames = toPixels(26);
                int fadeFrames = toPixels(5);
                float alpha = 255;
                // Alpha stays 255 until 26/116 of the scene, then falls linearly to 0 over 5/116;
                // in a 116-frame scene frame 28 gives 255 - 255*2/5 = 153. When fadeFrames is 0
                // (scenes under 24 frames) the else branch sets 0 without dividing.
                if (frameIndex >= delayFrames) {
                    int delayFrameIndex = frameIndex - delayFrames;
                    if (delayFrameIndex < fadeFrames) {
                        alpha = 255 - 255f * delayFrameIndex / fadeFrames;
                    } else {
                        alpha = 0;
                    }
                }

                // DST_IN keeps existing pixels scaled by this paint's alpha, so the small
                // rectangle around (0, subtitleTop) clears what lies under it as alpha falls; its
                // vertical half-size uses yFactor in landscape and xFactor otherwise.
                PorterDuffXfermode mode2 = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setXfermode(mode2);

                paint2.setAlpha((int) alpha);
                float xFactor = 1f * canvas.getWidth() / 600;
                float yFactor = 1f * canvas.getHeight() / 600;
                paint2.setStrokeWidth(lineWidth * yFactor);
                boolean isLandscape = AreaUtils.isLandscapeMode(canvas);
                canvas.drawRect(-10 * xFactor, subtitleTop * yFactor - 10 * (isLandscape ? yFactor : xFactor),
                        10 * xFactor, subtitleTop * yFactor + 10 * (isLandscape ? yFactor : xFactor), paint2);
                paint2.setXfermode(null);
            }
        };

        ruleTop = new CircleMask(10, toPixels(26), toPixels(5), toPixels(20), toPixels(0));
        ruleTop.setCenter(0, subtitleTop);
        ruleTop.setPainter(new CircleMask.Overlay() {
            @Override
            public void drawOverlay(Canvas canvas, int frameIndex, Paint paint) {
                float factor = 1f * canvas.getWidth() / 600;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ruleWidth * factor);
                int delayFrames = ruleTop.getDelayFrameCount();
                int fadeInFrames = ruleTop.getAppearFrameCount();
                if (frameIndex >= delayFrames && frameIndex < delayFrames + fadeInFrames) {
                    // Ramps alpha from 0 toward 255 across the ring's appear frames with integer
                    // math; outside that window the ring is fully opaque, and a zero-length window
                    // never enters this branch, so it never divides by zero.
                    paint.setAlpha((int) (float) ((frameIndex - delayFrames) * 255 / fadeInFrames));
                } else {
                    paint.setAlpha(255);
                }
            }
        });

        // 下部渐变遮盖效果
        fadeBottom = new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint paint, int frameIndex) {
                // Same fade as the top one, but starting at 14/116 of the scene and clearing
                // around (0, titleTop).
                int delayFrames = toPixels(14);
                int fadeFrames = toPixels(5);
                float alpha = 255;
                if (frameIndex >= delayFrames) {
                    int delayFrameIndex = frameIndex - delayFrames;
                    if (delayFrameIndex < fadeFrames) { // 逐渐移除
                        alpha = 255 - 255f * delayFrameIndex / fadeFrames;
                    } else {
                        alpha = 0;
                    }
                }

                PorterDuffXfermode mode2 = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setXfermode(mode2);

                paint2.setAlpha((int) alpha);
                float xFactor = 1f * canvas.getWidth() / 600;
                float yFactor = 1f * canvas.getHeight() / 600;
                paint2.setStrokeWidth(lineWidth * yFactor);
                boolean isLandscape = AreaUtils.isLandscapeMode(canvas);
                canvas.drawRect(-10 * xFactor, titleTop * yFactor - 10 * (isLandscape ? yFactor : xFactor),
                        10 * xFactor, titleTop * yFactor + 10 * (isLandscape ? yFactor : xFactor), paint2);
                paint2.setXfermode(null);
            }
        };
        ruleBottom = new CircleMask(10, toPixels(14), toPixels(5), toPixels(20), toPixels(0));
        ruleBottom.setCenter(0, titleTop);
        ruleBottom.setPainter(new CircleMask.Overlay() {
            @Override
            public void drawOverlay(Canvas canvas, int frameIndex, Paint paint) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ruleWidth * canvas.getWidth() / 600f);
                int delayFrames = ruleBottom.getDelayFrameCount();
                int fadeInFrames = ruleBottom.getAppearFrameCount();
                if (frameIndex >= delayFrames && frameIndex < delayFrames + fadeInFrames) {
                    paint.setAlpha((int) (float) ((frameIndex - delayFrames) * 255 / fadeInFrames));
                } else {
                    paint.setAlpha(255);
                }
            }
        });

        // Passed to both bitmap panels; a 1080×1920 view gives 0.5625.
        float whRatio = 1f * viewWidth / viewHeight;

        // The left panel starts at 16/116 and sits at titleTop; the right one starts at 28/116 at
        // subtitleTop.
        leftOverlay = ShotEffectFactory.createLinedBitmap(new FrameRange(toPixels(16), toPixels(116)),
                toPixels(24), titleTop, 0, leftBitmap, 244, 10, whRatio);
        rightOverlay = ShotEffectFactory.createLinedBitmap(new FrameRange(toPixels(28), toPixels(116)),
                toPixels(24), subtitleTop, 1, rightBitmap, 244, 10, whRatio);
    }
}

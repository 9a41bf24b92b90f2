/*
 * Decorates a wrapped AnimationStep with five translucent strips laid along one edge, a moving
 * gradient band and a fade-in of the wrapped drawing, all keyed to the frame index. direction
 * picks the layout: 0 stacks strips leftward from the right edge, 1 rightward from the left, 2
 * downward from the top and 3 upward from the bottom. initOnce builds the strip rects that
 * afterDraw reads. beforeDraw lowers the alpha of the shared paint for the wrapped drawing, and
 * afterDraw sets it back to 255. The strips appear one by one, stay until disappearStart and then
 * fade out, with later strips fading more slowly.
 */
package com.android.anima.scene.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;

public class SlideDecorate extends AniDecorateAdapter{

    RectF[] rects;
    protected int maxFillAlpha = 100;
    protected int maxLineAlpha = 70;

    private int direction = 0;
    private int fadeFrames;
    private float stagger;
    private int startFrame;

    private int moveFrames;
    private int disappearStart;
    private int disappearSpan;
    private int alphaLeadFrames;

    private LinearInterpolator interpolator;
    int[] gradientColors ;

    Paint fillPaint;
    Paint linePaint;

    private Paint gradientPaint;
    private float gradientRatio;
    private LinearGradient gradient;


    public SlideDecorate(AnimationStep bitmapAniDrawable, int direction) {
        super(bitmapAniDrawable);
        this.direction = direction;
        fadeFrames = 4;
        stagger = 3.0f;
        startFrame = 6;
        // Frame plan with these values: the band sweeps in frames 6..25, and the strips fade in
        // starting at frames 0, 3, 6, 9 and 12, over 4 frames each. The strips fade out in frames
        // 20..37, and the wrapped drawing fades in over frames 11..37.
        moveFrames = 10 + 10;
        disappearStart = 20;
        disappearSpan = 7 + 11;
        alphaLeadFrames = 3 + 6;
        interpolator = new LinearInterpolator();
        new AccelerateDecelerateInterpolator();

        // Transparent, then alpha 76, then transparent, so the band is brightest along its centre
        // line.
        gradientColors = new int[]{BitmapEffects.withAlpha(Color.WHITE, 0), BitmapEffects.withAlpha(Color.WHITE, 76.5f), BitmapEffects.withAlpha(Color.WHITE, 0)};
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        // Band thickness as a fraction of the canvas width or height along the sweep direction.
        gradientRatio = 0.666f;



    }


    @Override
    public boolean isDrawProxyAdapter(int frameIndex) {
        // The wrapped drawing is skipped until alphaLeadFrames before disappearStart (frame 11
        // here), which is when beforeDraw starts fading it in.
        if (frameIndex < disappearStart - alphaLeadFrames) {
            return false;
        }
        return super.isDrawProxyAdapter(frameIndex);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex >= disappearStart - alphaLeadFrames && frameIndex < disappearStart + disappearSpan) {
            int alphaFrameId = disappearStart - alphaLeadFrames;
            int alphaFrameCount = alphaLeadFrames + disappearSpan;
            // Linear alpha over 27 frames starting at frame 11: frame 11 gives 1/27 of 255, about
            // 9, and frame 37 gives 255.
            float alpha = interpolator.getInterpolation((float) (frameIndex - alphaFrameId + 1) / alphaFrameCount);
            alpha = alpha * 255;
            paint.setAlpha((int) alpha);
        }

    }

	@Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex >= disappearStart - alphaLeadFrames && frameIndex < disappearStart + disappearSpan) {
            // Restores full alpha on the caller's paint, so the value set in beforeDraw does not
            // carry over to later users of that paint.
            paint.setAlpha(255);
        }
        if (frameIndex < aniDrawable.getAppearFrameCount()) {
            if (frameIndex >= startFrame && frameIndex < startFrame + moveFrames) {
                int gFrame = frameIndex - startFrame + 1;
                // gFrame runs from 1 to 20, so progress reaches 1 on the last sweep frame.
                float progress = interpolator.getInterpolation((gFrame / (float) (moveFrames)));
                if (direction == 0 || direction == 1) {
                    // Scaled to the canvas size plus the band size, so the band travels from
                    // entering one edge to fully leaving the other. For direction 0, the offset W
                    // - progress goes from about 0.92W down to -0.666W.
                    progress = progress * canvasWidth * (1 + gradientRatio);
                    gradient = new LinearGradient(0, 0, gradientRatio * canvasWidth, 0, gradientColors,
                            null, Shader.TileMode.CLAMP);
                } else {
                    progress = progress * canvasHeight * (1 + gradientRatio);
                    gradient = new LinearGradient(0, 0, 0, gradientRatio * canvasHeight, gradientColors,
                            null, Shader.TileMode.CLAMP);
                }

                gradientPaint.setShader(gradient);

                canvas.save();
                // Direction 0 sweeps right to left, 1 left to right, 2 top to bottom and 3 bottom
                // to top. The rect is drawn at the origin and moved by translate, so it lines up
                // with the shader, which is also built from the origin.
                switch (direction) {
                    case 0:
                        canvas.translate(canvasWidth - progress, 0);
                        canvas.drawRect(0, 0, gradientRatio * canvasWidth, canvasHeight, gradientPaint);
                        break;
                    case 1:
                        canvas.translate(- gradientRatio * canvasWidth + progress, 0);
                        canvas.drawRect(0, 0, gradientRatio * canvasWidth, canvasHeight, gradientPaint);
                        break;
                    case 2:
                        canvas.translate(0, - gradientRatio * canvasHeight + progress);
                        canvas.drawRect(0, 0, canvasWidth, gradientRatio * canvasHeight, gradientPaint);
                        break;
                    case 3:
                        canvas.translate(0, canvasHeight - progress);
                        canvas.drawRect(0, 0, canvasWidth, gradientRatio * canvasHeight, gradientPaint);
                        break;
                }

                canvas.restore();

            }
            // Fade-in phase: strip i starts at frame stagger * i, and its fill and line alpha rise
            // linearly over fadeFrames. For example, strip 1 at frames 3..6 gets 25%, 50%, 75% and
            // 100% of 100 for fill and of 70 for the line.
            if (frameIndex < disappearStart) {
                // 线性渐变动画
                for (int i=0; i<5; i++) {
                    if (frameIndex >= stagger * i) {
                        float alpha = 0;
                        float fillAlpha = 0;
                        if (frameIndex < stagger * i + fadeFrames) {
                            float lines = interpolator.getInterpolation(((frameIndex - stagger * i + 1) / (float) fadeFrames));
                            if (lines > 1) lines = 1;
                            alpha = maxLineAlpha * lines;
                            fillAlpha = maxFillAlpha * lines;
                        } else {
                            alpha = maxLineAlpha;
                            fillAlpha = maxFillAlpha;
                        }

                        fillPaint.setAlpha((int) fillAlpha);
                        linePaint.setAlpha((int) alpha);

                        canvas.drawRect(rects[i], fillPaint);

                        if (direction == 0) {
                            // The last strip also fills the leftover gap between itself and the
                            // far edge, since the five strips cover only 95% of the canvas.
                            if (i == 4) {
                                canvas.drawRect(0, 0, rects[i].left, rects[i].bottom, fillPaint);
                            }
                            // The line is drawn on the strip edge away from its anchor side: the
                            // left edge for 0, the right for 1, the bottom for 2 and the top for
                            // 3.
                            canvas.drawLine(rects[i].left, rects[i].top, rects[i].left, rects[i].bottom ,linePaint);
                        } else if (direction == 1){
                            if (i == 4) {
                                canvas.drawRect(rects[i].right, rects[i].top, canvasWidth, canvasHeight, fillPaint);
                            }

                            canvas.drawLine(rects[i].right, rects[i].top, rects[i].right, rects[i].bottom ,linePaint);
                        } else if (direction == 2) {
                            if (i == 4) {
                                canvas.drawRect(0, rects[i].bottom, canvasWidth, canvasHeight, fillPaint);
                            }

                            canvas.drawLine(rects[i].left, rects[i].bottom, rects[i].right, rects[i].bottom ,linePaint);
                        } else if (direction == 3) {
                            if (i == 4) {
                                canvas.drawRect(0, 0, canvasWidth, rects[i].top, fillPaint);
                            }

                            canvas.drawLine(rects[i].left, rects[i].top, rects[i].right, rects[i].top ,linePaint);
                        }
                    }

                }
            }
        }
        if (frameIndex >= disappearStart && frameIndex < disappearStart + disappearSpan) {
            for (int i=0; i<5; i++) {
                float alpha = interpolator.getInterpolation((float)(frameIndex - disappearStart + 1) / (disappearSpan - 4 + i));
                // Clamping holds a strip at alpha 0 once its own span is over, so the faster
                // strips stay hidden until the phase ends at frame 37.
                if (alpha >=1) alpha = 1;
                alpha = 1 - alpha;
                // 线性渐变动画
                float lineAlpha = alpha * maxLineAlpha;
                float lines = alpha * maxFillAlpha;

                fillPaint.setAlpha((int) lines);
                linePaint.setAlpha((int) lineAlpha);

                canvas.drawRect(rects[i], fillPaint);
                if (direction == 0) {
                    if (i == 4) {
                        canvas.drawRect(0, 0, rects[i].left, rects[i].bottom, fillPaint);
                    }
                    canvas.drawLine(rects[i].left, rects[i].top, rects[i].left, rects[i].bottom ,linePaint);
                } else if (direction == 1){
                    if (i == 4) {
                        canvas.drawRect(rects[i].right, rects[i].top, canvasWidth, canvasHeight, fillPaint);
                    }

                    canvas.drawLine(rects[i].right, rects[i].top, rects[i].right, rects[i].bottom ,linePaint);
                } else if (direction == 2) {
                    if (i == 4) {
                        canvas.drawRect(0, rects[i].bottom, canvasWidth, canvasHeight, fillPaint);
                    }

                    canvas.drawLine(rects[i].left, rects[i].bottom, rects[i].right, rects[i].bottom ,linePaint);
                } else if (direction == 3) {
                    if (i == 4) {
                        canvas.drawRect(0, 0, canvasWidth, rects[i].top, fillPaint);
                    }

                    canvas.drawLine(rects[i].left, rects[i].top, rects[i].right, rects[i].top ,linePaint);
                }

            }
        }



	}

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // Line width scales with the canvas width through AnimationMath.scaleHeight.
        linePaint.setStrokeWidth(AnimationMath.scaleHeight(3.0f, canvasWidth));
        rects = new RectF[5];
        // Each strip is 19% of the canvas extent along the direction, truncated to whole pixels.
        // For example, a width of 1000 gives 190, so with direction 0 strip 0 spans 810..1000 and
        // strip 4 spans 50..240, leaving 0..50 as the gap afterDraw fills.
        int fillWidth = (int) (canvasWidth * 0.95f / 5);
        if (direction == 0 || direction == 1) {
            fillWidth = (int) (canvasWidth * 0.95f / 5);
        } else if (direction == 2 || direction == 3) {
            fillWidth = (int) (canvasHeight * 0.95f / 5);
        }
        // Strip 0 sits at the anchor edge and each next strip moves one fillWidth inward, which is
        // also the order in which they appear.
        for (int i=0; i< 5; i++) {
            if (direction == 0) {
                rects[i] = new RectF(canvasWidth - (i + 1) * fillWidth, 0, canvasWidth - i * fillWidth, canvasHeight);
            } else if (direction == 1) {
                rects[i] = new RectF(i * fillWidth, 0, (i + 1) * fillWidth, canvasHeight);
            } else if (direction == 2) {
                rects[i] = new RectF(0, i * fillWidth, canvasWidth, (i + 1) * fillWidth);
            } else if (direction == 3) {
                rects[i] = new RectF(0, canvasHeight - (i + 1) * fillWidth, canvasWidth, canvasHeight - i * fillWidth);
            }
        }
    }
}

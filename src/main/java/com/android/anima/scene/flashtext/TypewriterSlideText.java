/*
 * Reveals white centred text at 3x, a few characters per frame, over 9 frames. It then springs the
 * text from 3x back to normal size over 13 frames and slides it left by a fixed distance per
 * frame. The reveal phase builds its own StaticLayout of the current prefix, placed using the full
 * text's width measured in onLayout. The later phases draw through the parent's drawText inside a
 * transformed canvas state. slideSpeed comes from getRealWidth(1f) in initOnce.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.DensityUtils;

/**
 * 打字机输出文字，随后快速缩小回原始尺寸，然后整体滑动
 */
public class TypewriterSlideText extends AniTextDecorate {

    /**
     * 打字时的放大倍数，随后缩小回原始尺寸
     */
    private float zoomScale = 3;
    private LinearInterpolator interpolator;
    private AnticipateOvershootInterpolator overshootInterpolator;

    /**
     * 打字机打字帧数
     */
    private int typeFrames;
    /**
     * Length of the shrink phase that follows typing; sliding starts at frame typeFrames +
     * zoomFrames, which is 22 here.
     */
    private int zoomFrames;

    /**
     * 文字滑动速度
     */
    private float slideSpeed;
    /**
     * First-line width of the full laid-out text, set in onLayout and used to fix where the
     * growing prefix starts.
     */
    private float textWidth;

    public TypewriterSlideText(AnimationStep delegateDrawable, String text, ShotImageTextStyle textStyle) {
        super(delegateDrawable, text, textStyle);
        setVerticalCenter(true);
        interpolator = new LinearInterpolator();
        overshootInterpolator = new AnticipateOvershootInterpolator();
        typeFrames = 9;
        zoomFrames = 13;
    }


    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawContent(canvas, paint, currentFrame);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawOverlay(canvas, paint, currentFrame);
    }

    /**
     * 复用父类逻辑
     */
    @Override
    protected void drawText(Canvas canvas, Paint paint, int currentFrame) {
        if (currentFrame >= typeFrames + zoomFrames) {
            //平移移动
            canvas.save();
            // The offset is 0 on the first slide frame (22), so the text starts exactly where the
            // shrink phase left it.
            float progress = currentFrame - zoomFrames - typeFrames;
            canvas.translate(-(slideSpeed * progress), 0);
            super.drawText(canvas, paint, currentFrame);
            canvas.restore();
        } else if (currentFrame >= typeFrames) {
            //缩放
            float currentProgress = (float) (currentFrame - typeFrames) / (float) zoomFrames;
            // Not clamped, so the anticipate-overshoot curve can go below 0 and above 1. The scale
            // briefly exceeds 3, then dips under 1 as it settles toward normal size.
            float interpolation = overshootInterpolator.getInterpolation(currentProgress);
            float currentScale = zoomScale - ((zoomScale - 1) * interpolation);
            canvas.save();
            canvas.scale(currentScale, currentScale, canvasWidth / 2f, canvasHeight / 2f);
            super.drawText(canvas, paint, currentFrame);
            canvas.restore();
        } else {
            //打字机效果
            float progress = (float) currentFrame / typeFrames;
            //获取线性插值 0-1f
            float interpolation = interpolator.getInterpolation(progress);

            // The prefix length is truncated. With 6 characters, frame 4 gives 4/9 * 6 = 2.67 and
            // shows 2 characters; frame 0 shows none.
            String preStaticText = text.substring(0, (int) (interpolation * text.length()));
            StaticLayout staticLayout;

            float measureText = textPaint.measureText(preStaticText);

            // A prefix wider than layoutWidth wraps inside the layout and its lines are centred. A
            // shorter prefix keeps normal alignment, so it grows from the left.
            if (measureText > layoutWidth) {
                staticLayout = new StaticLayout(preStaticText, textPaint, layoutWidth,
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false);
            } else {
                staticLayout = new StaticLayout(preStaticText, textPaint, layoutWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
            }

            // The x where a line as wide as the full text, centred on the canvas, would begin.
            // This makes the prefix grow rightward from a fixed start instead of re-centring each
            // frame.
            float currentX = (canvasWidth / 2f - textWidth / 2f);
            float currentY = textY;

            // restoreToCount with the saved count undoes both the scale and the translate.
            int saveCount = canvas.save();
            canvas.scale(zoomScale, zoomScale, canvasWidth / 2f, canvasHeight / 2f);
            canvas.translate(currentX, currentY);
            staticLayout.draw(canvas);
            canvas.restoreToCount(saveCount);
        }


    }


    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);

        textWidth = getLayout().getLineWidth(0);

    }


    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        textPaint.setTextSize(AnimationMath.scaleByHeight1080(DensityUtils.dpToPx(SceneManager.GlobalAppContext, 20f), canvasWidth));
        textPaint.setColor(Color.WHITE);

        slideSpeed = getRealWidth(1f);
    }
}

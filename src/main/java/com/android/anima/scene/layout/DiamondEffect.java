/*
 * Draws three white diamonds on a horizontal line with side lines, and takes them through enter,
 * hold, rotate, pause and fade phases. The caption text is animated in and out on its own
 * schedule. Every frame count is scaled once in the constructor by the shot's time ratio, and
 * onLayout fixes sizes and the line position from the canvas. draw wraps beforeDraw, the proxy
 * adapter and afterDraw, keeping the caller's paint alpha. beforeDraw opens the clip layer and
 * fades the paint near the end. onDrawOverlay hands the layer a region above the line, then draws
 * the diamonds and side lines. Nothing is drawn from endFrame on.
 */
package com.android.anima.scene.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;

/**
 * 钻石大框之间扩散效果
 */
public class DiamondEffect extends AniTextDecorate {

    /**
     * Values are frame counts at a time ratio of 1. With ratio 1 the diamonds enter over 0–59,
     * hold 60–77, rotate 78–96, pause 97–106, then fade. The text shows from 48 to 107, the paint
     * fades over 90–119, and drawing stops at 120.
     */
    public int enterFrames = 60;        // 两条线入场帧数
    public int holdFrames = 18;          // 完整框展示帧数
    public int shortDelayFrames = 10;   // 短暂停帧数
    public int rotateFrames = 19;       // 旋转帧数
    public int startFrame = 48;         // 文字入场起始帧
    public int fadeInFrames = 19;       // 淡入帧数
    public int pauseFrames = 34;        // 暂留帧数
    public int fadeOutFrames = 7;       // 淡出帧数
    public int alphaStartFrame = 90;
    public int alphaFadeFrames = 30;
    public int endFrame = 120;

    private Paint diamondPaint;

    /**
     * Half-diagonal of each diamond in pixels, taken from getMinSideWidth in onLayout.
     */
    private float diamondSize;
    private float diamondGap;
    private float bandHeight;

    // 两侧横线长度
    private float sideLineLength;
    private Paint linePaint;

    /**
     * Shared centre line of the diamonds and side lines; -1 until onLayout runs.
     */
    private float lineY = -1;
    private float centerX = -1;
    private AccelerateDecelerateInterpolator interpolator;
    private PathEraser clipLayer;

    private ShotImage shotImage;

    public DiamondEffect(AnimationStep parentAdapter, ShotImage shotImage, ShotImageTextStyle shotImageTextStyle) {
        super(parentAdapter, shotImage.getPhotoDesc(), shotImageTextStyle);
        diamondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        diamondPaint.setStyle(Style.FILL);
        diamondPaint.setColor(Color.WHITE);

        this.shotImage = shotImage;

        enterFrames = (int) (shotImage.getTimeRadio() * enterFrames);
        holdFrames = (int) (shotImage.getTimeRadio() * holdFrames);
        shortDelayFrames = (int) (shotImage.getTimeRadio() * shortDelayFrames);
        rotateFrames = (int) (shotImage.getTimeRadio() * rotateFrames);
        startFrame = (int) (shotImage.getTimeRadio() * startFrame);
        fadeInFrames = (int) (shotImage.getTimeRadio() * fadeInFrames);
        pauseFrames = (int) (shotImage.getTimeRadio() * pauseFrames);
        fadeOutFrames = (int) (shotImage.getTimeRadio() * fadeOutFrames);
        alphaStartFrame = (int) (shotImage.getTimeRadio() * alphaStartFrame);
        alphaFadeFrames = (int) (shotImage.getTimeRadio() * alphaFadeFrames);
        endFrame = (int) (shotImage.getTimeRadio() * endFrame);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Style.FILL);
        linePaint.setColor(Color.WHITE);

        interpolator = new AccelerateDecelerateInterpolator();
        clipLayer = new PathEraser(null);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frame) {
        super.onDrawContent(canvas, paint, frame);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame) {
        super.afterDraw(canvas, paint, frame);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frame) {
        super.onDrawOverlay(canvas, paint, frame);

        // The region from the canvas top down to the line, full width, is given to the clip layer
        // every frame, pairing with the clipLayer.beforeDraw call in beforeDraw.
        Path leftP = new Path();
        leftP.moveTo(0, 0);
        leftP.lineTo(0, lineY);
        leftP.lineTo(canvasWidth, lineY);
        leftP.lineTo(canvasWidth, 0);
        leftP.close();
        clipLayer.replacePath(leftP);
        clipLayer.afterDraw(canvas, paint, frame);

        if (frame < enterFrames) {
            canvas.save();

            // 入场时钻石边旋转边展开
            float enterProgress = interpolator.getInterpolation((float) (frame + 1) / enterFrames);
            // The outer diamonds move from the centre out to diamondGap + 2 * diamondSize while
            // the whole row turns half a revolution about the middle diamond.
            float diamondDis = (diamondGap + diamondSize * 2) * enterProgress;   // 计算钻石间的间距
            canvas.rotate(180 * enterProgress, centerX, lineY);
            // 开始的几帧三个钻石一起淡入
            float offset = 9.599999f * shotImage.getTimeRadio();
            if (frame < offset) {
                float start = Math.min(255f, (frame + 1) * 255 / offset);
                drawDiamondRow(canvas, diamondDis, start, start);
            } else {
                drawDiamond(canvas, diamondDis);
            }
            canvas.restore();

            // Each side line grows inward from its canvas edge, reaching sideLineLength as
            // enterProgress goes to 1.
            canvas.drawLine(0, lineY, enterProgress * sideLineLength, lineY, linePaint);
            canvas.drawLine(canvasWidth, lineY, canvasWidth - enterProgress * sideLineLength, lineY, linePaint);
        } else {
            if (frame < enterFrames + holdFrames) { // 进入到静止显示三个框 18帧
                drawDiamond(canvas, diamondGap + diamondSize * 2);
            } else if (frame < enterFrames + holdFrames + rotateFrames) { // 旋转 19帧
                // Progress runs from 1/rotateFrames to 1, so the last rotate frame sits at 180
                // degrees. The symmetric row then looks the same as in the hold phase.
                float rotateProgress = interpolator.getInterpolation((float) (frame - enterFrames - holdFrames + 1) / rotateFrames);
                float r = 180 * rotateProgress;
                canvas.save();
                canvas.rotate(r, centerX, lineY);
                drawDiamond(canvas, diamondGap + diamondSize * 2);
                canvas.restore();
            } else if (frame < enterFrames + holdFrames + rotateFrames + shortDelayFrames) { // 停顿 10帧
                drawDiamond(canvas, diamondGap + diamondSize * 2);
            } else {    // 淡出,分左、中、右三组 (此关键逻辑)
                // fadeFrame counts from 1 at the first fade frame.
                float fadeFrame = frame - (enterFrames + holdFrames + rotateFrames + shortDelayFrames) + 1;
                float offset = 9.599999f * shotImage.getTimeRadio();

                // The outer diamonds slide back to the centre over the first 9.6 * ratio fade
                // frames and stay there. With ratio 1, fadeFrame 1 gives a factor of 8.6 / 9.6 ≈
                // 0.9 and fadeFrame 10 gives 0.
                float disProgress = 0f;
                if (fadeFrame <= offset) {
                    disProgress = (offset - fadeFrame) / offset;
                }

                // Middle diamond alpha: with ratio 1, fadeFrame 1 gives 10 * 255 / 12 = 212.5, and
                // the value is clamped to 0 from fadeFrame 11 on.
                float alphaStart = (12 * shotImage.getTimeRadio() - fadeFrame - 1) * 255f / (12f * shotImage.getTimeRadio());
                if (alphaStart < 0) {
                    alphaStart = 0f;
                }

                // Outer diamond alpha falls faster than the middle one. With ratio 1, fadeFrame 1
                // gives 7.6 * 255 / 9.6 ≈ 202, fadeFrame 8 about 16, and it is clamped to 0 from
                // fadeFrame 9.
                float alphaMid = (offset - fadeFrame - 1) * 255f / offset;
                if (alphaMid < 0) {
                    alphaMid = 0f;
                }
                drawDiamondRow(canvas, disProgress * (diamondGap + diamondSize * 2), alphaStart, alphaMid);
            }

            // 两侧横线收起
            float enterProgress = interpolator.getInterpolation((float) (frame - enterFrames + 1) / enterFrames);
            // A line segment shorter than one pixel is skipped.
            if (sideLineLength - enterProgress * sideLineLength >= 1f) {
                canvas.drawLine(enterProgress * sideLineLength, lineY, sideLineLength, lineY, linePaint);
            }
            if ((canvasWidth - enterProgress * sideLineLength) - (canvasWidth - sideLineLength) >= 1f) {
                canvas.drawLine(canvasWidth - sideLineLength, lineY, canvasWidth - enterProgress * sideLineLength, lineY, linePaint);
            }
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frame) {
        super.beforeDraw(canvas, paint, frame);
        clipLayer.beforeDraw(canvas, paint, frame);
        if (frame >= alphaStartFrame) {
            // Linear integer fade of the shared paint, reaching 0 at frame alphaStartFrame +
            // alphaFadeFrames - 1. With ratio 1, frame 90 gives 247 and frame 119 gives 0.
            paint.setAlpha(255 - (frame - alphaStartFrame + 1) * 255 / alphaFadeFrames);
        }
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int frame) {
        if (frame < startFrame) {
            return;
        }
        if (frame >= startFrame + fadeInFrames + pauseFrames + fadeOutFrames) {
            return;
        }
        if (frame < startFrame + fadeInFrames) {   //淡入
            // The text rises into place from half the real bottom margin below, while its alpha
            // goes from about 30 to 255. The eased progress starts at the interpolation of
            // 1/fadeInFrames.
            float progress = interpolator.getInterpolation((float) (frame - startFrame + 1) / fadeInFrames);
            textPaint.setAlpha((int) (225.0F * progress) + 30);

            float moveOffset = (1f - progress) * (getRealHeight(bottomMargin)) * 0.5f;
            canvas.save();
            canvas.translate(0, moveOffset);
            super.drawText(canvas, paint, frame);
            canvas.restore();
        } else if (frame < startFrame + fadeInFrames + pauseFrames) { //暂留
            textPaint.setAlpha(255);
            super.drawText(canvas, paint, frame);
        } else { //淡出
            // Linear fade-out that moves the text down by up to half the real bottom margin. Alpha
            // is scaled from 225, not 255, so with ratio 1 the first frame gives progress 1/7 and
            // alpha 192, and the last frame gives 0.
            float progress = (float) (frame - startFrame - fadeInFrames - pauseFrames + 1) / fadeOutFrames;
            float moveOffset = progress * (getRealHeight(bottomMargin)) * 0.5f;
            textPaint.setAlpha((int) ((1f - progress) * 225.0F));

            canvas.save();
            canvas.translate(0, moveOffset);
            super.drawText(canvas, paint, frame);
            canvas.restore();
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        // Initialisation happens once, and before the endFrame check, so it still runs if the
        // first frame drawn is already past the end.
        if (!isInit) {
            isInit = true;
            initOnce(canvas);
        }

        // 最终结束的画面为空
        if (frame >= endFrame) {
            return;
        }

        // beforeDraw changes the paint alpha, so the caller's value is saved here and put back
        // after afterDraw.
        int alphaBackup = paint.getAlpha();
        beforeDraw(canvas, paint, frame);
        if (poxyAdapter != null) {
            poxyAdapter.draw(canvas, paint, frame);
        }
        afterDraw(canvas, paint, frame);
        paint.setAlpha(alphaBackup);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);

        diamondSize = getMinSideWidth(8);
        diamondGap = getMinSideWidth(12);
        linePaint.setStrokeWidth(getMinSideWidth(2));

        // Leaves room for the fully spread row (2 * diamondGap + 6 * diamondSize) plus one more
        // gap per side. With centerX at half the canvas width, each line then ends one gap short
        // of the outer diamond's tip.
        sideLineLength = (canvas.getWidth() - diamondSize * 6 - diamondGap * 4) / 2f;

        bandHeight = isFullScreen() ? getRealHeight(100) : getRealHeight(60);
        lineY = computeTopY(canvas) - bandHeight * 0.3f;
        centerX = canvasWidth / 2f;
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        adjustBottomMargin(true);
    }

    private void drawDiamond(Canvas canvas, float diamondDis) {
        drawDiamondRow(canvas, diamondDis, 0xFF, 0xFF);
    }

    /**
     * aProgress is the middle diamond's alpha and bcDisProgress the outer pair's; both are cast to
     * int. diamondDis is the horizontal distance of the outer pair from centerX.
     */
    private void drawDiamondRow(Canvas canvas, float diamondDis, float aProgress, float bcDisProgress) {
        float colX = centerX;
        diamondPaint.setAlpha((int) aProgress);
        drawDiamondPath(canvas, colX, lineY);
        float colDis = diamondDis;

        diamondPaint.setAlpha((int) bcDisProgress);
        float leftStart = colX - colDis;
        drawDiamondPath(canvas, leftStart, lineY);

        float rightStart = colX + colDis;
        drawDiamondPath(canvas, rightStart, lineY);
    }

    /**
     * Builds a square standing on a corner, with its four vertices diamondSize from the centre
     * along each axis, filled with diamondPaint at its current alpha.
     */
    private void drawDiamondPath(Canvas canvas, float diamondCenterX, float diamondCenterY) {
        Path diamondPath = new Path();
        float topX = diamondCenterX;
        float topY = diamondCenterY + diamondSize;
        diamondPath.moveTo(topX, topY);
        float leftX = diamondCenterX - diamondSize;
        float leftY = diamondCenterY;
        diamondPath.lineTo(leftX, leftY);
        float buttomX = diamondCenterX;
        float buttomY = diamondCenterY - diamondSize;
        diamondPath.lineTo(buttomX, buttomY);
        float rightX = diamondCenterX + diamondSize;
        float rightY = diamondCenterY;
        diamondPath.lineTo(rightX, rightY);
        diamondPath.close();
        canvas.drawPath(diamondPath, diamondPaint);
    }
}

/*
 * Animates a bar effect: a rectangular path from just above the caption area down to the bottom of
 * the canvas is handed to a PathEraser layer, and the shared paint alpha fades out over a fixed
 * frame window. The caption text itself is never drawn. onLayout fixes the bar's top edge.
 * beforeDraw opens the clip layer and lowers the paint alpha. onDrawOverlay passes the bar path to
 * the same layer. draw stops all output once the fade is over.
 */
package com.android.anima.scene.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;

/**
 * 遮幅效果
 */
public class BarEffect extends AniTextDecorate {

    /**
     * Frame timings are given at a time ratio of 1 and rescaled in the constructor; with ratio 1
     * the alpha fade runs over frames 24–47 and nothing is drawn from frame 48.
     */
    public int fadeStartFrame = 24;
    public int fadeFrames = 48;

    private float barHeightBase;
    private PathEraser clipLayer;

    /**
     * Top edge of the bar path; stays -1 until onLayout sets it.
     */
    private float barY = -1;

    public BarEffect(AnimationStep parentAdapter, ShotImage shotImage, ShotImageTextStyle shotImageTextStyle) {
        super(parentAdapter, shotImage.getPhotoDesc(), shotImageTextStyle);

        fadeFrames = (int) (shotImage.getTimeRadio() * fadeFrames);
        fadeStartFrame = (int) (shotImage.getTimeRadio() * fadeStartFrame);

        // 设置字幕位置偏上
        setBottomMargin(40);
        clipLayer = new PathEraser(null);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frame) {
        super.onDrawContent(canvas, paint, frame);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frame) {
        super.onDrawOverlay(canvas, paint, frame);
        // The path spans the full width from barY to the canvas bottom; it is rebuilt each frame
        // so it follows the current barY and canvas size.
        if (frame < fadeFrames) {
            Path barP = new Path();
            barP.moveTo(0, barY);
            barP.lineTo(0, canvasHeight);
            barP.lineTo(canvasWidth, canvasHeight);
            barP.lineTo(canvasWidth, barY);
            barP.close();
            clipLayer.replacePath(barP);
            clipLayer.afterDraw(canvas, paint, frame);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frame) {
        super.beforeDraw(canvas, paint, frame);
        if (frame < fadeFrames) {
            clipLayer.beforeDraw(canvas, paint, frame);
            if (frame >= fadeStartFrame) {
                // Linear integer fade that reaches 0 on the last drawn frame: with ratio 1, frame
                // 24 gives 255 - 1*255/24 = 245 and frame 47 gives 255 - 24*255/24 = 0.
                paint.setAlpha(255 - (frame - fadeStartFrame + 1) * 255 / (fadeFrames - fadeStartFrame));
            }
        }
    }

    /**
     * Left empty so this effect never draws the caption text.
     */
    @Override
    protected void drawText(Canvas canvas, Paint paint, int frame) {
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        if (frame >= fadeFrames) {
            return;
        }
        super.draw(canvas, paint, frame);
        // beforeDraw may have lowered the shared paint alpha, so it is put back to full for
        // whatever draws next.
        paint.setAlpha(255);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);

        barHeightBase = isFullScreen() ? getRealHeight(100) : getRealHeight(60);
        // The bar starts 30% of its base height above the value computeTopY returns; the base
        // height is 100 real-height units in full screen, otherwise 60.
        barY = computeTopY(canvas) - barHeightBase * 0.3f;
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        adjustBottomMargin(true);
    }
}

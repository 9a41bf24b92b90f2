/*
 * Shows the bitmap full-screen, then shrinks it to half size about the top centre so that colored
 * boxes placed outside the canvas come into view around it. A darkened copy then slides from the
 * lower-right box into the box below the image while the side boxes change color. Finally, that
 * lower copy zooms up until it fills the canvas. updateCanvasSize lays out the boxes in unscaled
 * canvas coordinates and draw reads them, so updateCanvasSize must run first. Frame thresholds are
 * fixed in the constructor, the phases overlap, and each phase is chosen from frameIndex alone.
 */
package com.android.anima.scene.decorate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.model.ShotImage;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.BitmapEffects;

public class SlideBoxDecorate extends BitmapAniDrawable {
    private Rect bitmapSrcRect;     // 渲染的area
    private RectF leftHalf;         // 左边一半的位置
    private RectF rightHalf;        // 右边一半的位置
    private RectF topStrip;         // 左下的一块
    private RectF bottomStrip;      // 底部的
    private RectF shiftedRight;     // 右边需要平移的box
    private RectF fullRect;         // canvas的rect

    private int brownColor = Color.argb(255, 153, 102, 51);     // 右侧棕色
    private int yellowColor = BitmapEffects.withAlpha(Color.YELLOW, 255 * 0.8f);
    private int redColor = BitmapEffects.withAlpha(Color.RED, 255 * 0.5f);
    private int lightYellowColor = BitmapEffects.withAlpha(Color.YELLOW, 255 * 0.8f); // 右侧淡黄色
    private int lightBrownColor = BitmapEffects.withAlpha(brownColor, 0.8f * 255);// 将棕色加个透明度的棕色
    private int paleYellowColor = BitmapEffects.withAlpha(Color.YELLOW, 255 * 0.7f);
    private int paleBrownColor = BitmapEffects.withAlpha(brownColor, 255 * 0.7f);
    private int midBrownColor = BitmapEffects.withAlpha(brownColor, 255 * 0.6f);
    /**
     * 0.4 × 255 = 102 is the strongest black overlay; draw scales it by the shrink or fade
     * progress.
     */
    private int shadowAlpha = (int) (255 * 0.4f);
    private int blackColor = BitmapEffects.withAlpha(Color.BLACK, shadowAlpha);

    private Paint paint;
    private LinearInterpolator linearInterpolator;

    private int startFrame;
    private int firstPhaseFrames;
    private int slideStartFrame;
    private int slideFrames;

    private int fadeStartFrame;
    private int fadeFrames;

    public SlideBoxDecorate(Bitmap bitmap, ShotImage shotImage, int appearFCount, int keepFCount, int disAppearFCount, int bitmapAlpha) {
        super(bitmap, appearFCount, keepFCount, disAppearFCount, bitmapAlpha);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        linearInterpolator = new LinearInterpolator();

        // With time ratio 1 and no appear frames, the shrink runs 16 frames from frame 19. The
        // slide starts at (int) 28.6 = 28 and runs 13 frames. The fade starts at (int) 56.6 = 56
        // and runs 16 frames, and the plain image returns at frame 72. The slide therefore begins
        // before the shrink ends.
        startFrame = (int) (19.2 * shotImage.getTimeRadio() + getAppearFrameCount());
        firstPhaseFrames = (int) (16.8f * shotImage.getTimeRadio());
        slideStartFrame = (int) (startFrame + 9.599999f * shotImage.getTimeRadio());
        slideFrames = (int) (13.2f * shotImage.getTimeRadio());

        fadeStartFrame = (int) (15.599999f * shotImage.getTimeRadio() + slideStartFrame + slideFrames);
        fadeFrames = (int) (16.8f * shotImage.getTimeRadio());
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        //任意尺寸的剪裁
        bitmapSrcRect = AreaUtils.getInCenter(bitmap, canvasWidth / canvasHeight);
        // The boxes only come into view after the 0.5 shrink about (W/2, 0). For a 1080×1920
        // canvas, leftHalf maps to x 0..270, the image to 270..810, rightHalf to 810..1080, and
        // the second row (y 1920..3840) to y 960..1920.
        leftHalf = new RectF(-canvasWidth / 2, 0, 0, canvasHeight);
        fullRect = new RectF(0, 0, canvasWidth, canvasHeight);
        rightHalf = new RectF(canvasWidth, 0, canvasWidth * 3 / 2, canvasHeight);
        topStrip = new RectF(-canvasWidth / 2, canvasHeight, 0, canvasHeight * 2);
        bottomStrip = new RectF(0, canvasHeight, canvasWidth, canvasHeight * 2);
        // shiftedRight starts one full width to the right of bottomStrip, so sliding the copy left
        // by exactly canvasWidth lands it on bottomStrip.
        shiftedRight = new RectF(canvasWidth, canvasHeight, canvasWidth * 2, canvasHeight * 2);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        super.draw(canvas, paint, frameIndex);
        // 第一次滑进去的时候，缩小主图，盖上黑色的罩子
        if (frameIndex >= fadeStartFrame + fadeFrames) {
            canvas.drawBitmap(bitmap,bitmapSrcRect,fullRect,paint);
        } else if (frameIndex >= startFrame) {
            if(frameIndex>=fadeStartFrame){
                canvas.save();
                //在滑入动画完成后，向上平移，并以(宽/2, 高*3/4)为中心放大
                float translateRadio = linearInterpolator.getInterpolation((float)(frameIndex-fadeStartFrame+1)/fadeFrames);
                float scaleRadio = translateRadio+1;
                canvas.translate(0,-translateRadio*canvasHeight/4);
                canvas.scale(scaleRadio,scaleRadio,canvasWidth/2,canvasHeight*3/4);
            }

            float percent = 1.0f;
            // Percent stays at 1 once the shrink has finished, which keeps the half size through
            // the later phases.
            if(frameIndex<(startFrame+firstPhaseFrames)){
                percent = linearInterpolator.getInterpolation((float)(frameIndex-startFrame+1)/firstPhaseFrames);
            }
            float scaleRadio = 1.0f-0.5f*percent;
            canvas.save();
            canvas.scale(scaleRadio,scaleRadio,canvasWidth/2,0);
            //涂图片
            canvas.drawBitmap(bitmap, bitmapSrcRect, fullRect, paint);
            //涂黑色罩子
            this.paint.setColor(blackColor);
            // setAlpha after setColor replaces the color's alpha, fading the overlay in from 0 to
            // 102 as the image shrinks. Each later setColor call restores that color's own alpha.
            this.paint.setAlpha((int)(shadowAlpha*percent));
            canvas.drawRect(fullRect,this.paint);
            //涂右下的棕色区域
            this.paint.setColor(midBrownColor);
            canvas.drawRect(shiftedRight, this.paint);

            this.paint.setColor(paleYellowColor);
            canvas.drawRect(topStrip, this.paint);

            // Before the slide, the image copy sits darkened in the lower-right box.
            if (frameIndex < slideStartFrame) {
                // ----------- 先画静态的部分
                //涂黄色区域
                this.paint.setColor(yellowColor);
                canvas.drawRect(leftHalf, this.paint);

                //涂淡黄色区域
                this.paint.setColor(lightYellowColor);
                canvas.drawRect(rightHalf, this.paint);

                //画右半边的图片
                canvas.drawBitmap(bitmap,bitmapSrcRect,shiftedRight,paint);
                this.paint.setColor(blackColor);
                canvas.drawRect(shiftedRight,this.paint);

            } else if (frameIndex >= slideStartFrame && frameIndex < (slideStartFrame + slideFrames)) {
                //slide动画的进度
                float radio = linearInterpolator.getInterpolation(
                        (float) (frameIndex - slideStartFrame + 1) / slideFrames);
                // At radio 1 the copy has moved one full width, from shiftedRight onto
                // bottomStrip.
                float translatePix = radio * canvasWidth;
                //图片往左动, 整个box需要往左边移动一小块
                canvas.drawBitmap(bitmap,bitmapSrcRect,new RectF(
                        shiftedRight.left - translatePix,
                        shiftedRight.top,
                        shiftedRight.right - translatePix,
                        shiftedRight.bottom), paint);

                this.paint.setColor(blackColor);
                canvas.drawRect(new RectF(
                        shiftedRight.left - translatePix,
                        shiftedRight.top,
                        shiftedRight.right - translatePix,
                        shiftedRight.bottom), this.paint);
                //左右两侧的色块按进度切换颜色
                this.paint.setColor(redColor);
                // Each side box is split at radio * W/2: the new color grows while the old one
                // shrinks. At radio 1 the boxes show exactly the colors of the final branch.
                canvas.drawRect(new RectF(
                        leftHalf.right - radio * canvasWidth / 2,
                        leftHalf.top,
                        leftHalf.right,
                        leftHalf.bottom), this.paint);
                this.paint.setColor(yellowColor);
                canvas.drawRect(new RectF(
                        leftHalf.left,
                        leftHalf.top,
                        leftHalf.left + (1 - radio) * canvasWidth / 2,
                        leftHalf.bottom), this.paint);
                this.paint.setColor(lightBrownColor);
                canvas.drawRect(new RectF(
                        rightHalf.left,
                        rightHalf.top,
                        rightHalf.left + radio * canvasWidth / 2,
                        rightHalf.bottom), this.paint);
                this.paint.setColor(lightYellowColor);
                canvas.drawRect(new RectF(
                        rightHalf.left + radio * canvasWidth / 2,
                        rightHalf.top,
                        rightHalf.right,
                        rightHalf.bottom), this.paint);

                this.paint.setColor(paleBrownColor);
                canvas.drawRect(new RectF(
                        topStrip.left,
                        topStrip.top,
                        topStrip.left + radio * canvasWidth / 2,
                        topStrip.bottom), this.paint);
            } else{
                // This is the final layout after the slide, with the image copy now in
                // bottomStrip.
                this.paint.setColor(redColor);
                canvas.drawRect(leftHalf,this.paint);
                this.paint.setColor(lightBrownColor);
                canvas.drawRect(rightHalf,this.paint);
                this.paint.setColor(paleBrownColor);
                canvas.drawRect(topStrip,this.paint);
                //画底部的一条带
                canvas.drawBitmap(bitmap,bitmapSrcRect,bottomStrip,paint);
                if(frameIndex<fadeStartFrame){
                    this.paint.setColor(blackColor);
                    canvas.drawRect(bottomStrip,this.paint);
                }else if(frameIndex>=fadeStartFrame){
                    //开始做动画消除
                    percent = linearInterpolator.getInterpolation((float)(frameIndex-fadeStartFrame+1)/fadeFrames);
                    this.paint.setColor(blackColor);
                    this.paint.setAlpha((int) (shadowAlpha*(1-percent)));
                    canvas.drawRect(bottomStrip,this.paint);
                }
            }

            canvas.restore();
            // The restores must mirror the saves: the inner save always happens, the outer one
            // only when the zoom branch saved.
            if (frameIndex >= fadeStartFrame){
                canvas.restore();
            }
        }else{
            // Before startFrame, the image fills the canvas unchanged.
            canvas.drawBitmap(bitmap,bitmapSrcRect,fullRect,paint);
        }
    }
}

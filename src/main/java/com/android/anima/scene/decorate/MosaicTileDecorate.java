/*
 * Splits the canvas into a 3×3 grid and draws the bitmap, cropped to each cell's shape, into every
 * cell. From tileStartFrame, eight cells in turn, following a clockwise spiral from the top-left,
 * fade in a translucent coloured tile. Once the last tile is done, the centre cell zooms about its
 * own centre until its width equals the canvas width. updateCanvasSize builds and reorders the
 * cell and source rectangles that draw reads, so it must run first. All timings scale with the
 * shot's time ratio.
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

public class MosaicTileDecorate extends BitmapAniDrawable {

    /**
     * The weights set row heights and should add up to 1 to fill the canvas; columns are always
     * equal thirds.
     */
    private float[] cellWeights = {1 / 3f, 1 / 3f, 1 / 3f}; // 每行高度占比
    private RectF[] dstRects;
    private Rect[] srcRects;
    /**
     * One colour per spiral position for the first eight cells; each alpha here must match the
     * same index in alphas, so the fade ends at the alpha the tile then keeps.
     */
    private int[] tileColors = new int[]{
            BitmapEffects.withAlpha(Color.parseColor("#00a0e9"), 0.3f * 255),
            BitmapEffects.withAlpha(Color.parseColor("#7d7d7d"),0.3f*255),
            BitmapEffects.withAlpha(Color.parseColor("#fff799"),0.3f*255),
            BitmapEffects.withAlpha(Color.parseColor("#f39700"),0.5f*255),
            BitmapEffects.withAlpha(Color.parseColor("#8957a1"),0.5f*255),
            BitmapEffects.withAlpha(Color.parseColor("#32b16c"),0.5f*255),
            BitmapEffects.withAlpha(Color.parseColor("#f29c9f"),0.5f*255),
            BitmapEffects.withAlpha(Color.parseColor("#7ecef4"),0.3f*255),
    };

    private int tileStartFrame;
    private int tileDuration;
    private int tileStagger;
    private int endFrame;
    private float[] alphas;
    private float zoomDuration;
    private Paint paint;
    private LinearInterpolator interpolator ;

    public MosaicTileDecorate(Bitmap bitmap, ShotImage shotImage,int appearDuration, int keepDuration,
                              int disappearDuration, int disappearAlpha) {
        super(bitmap,appearDuration,keepDuration,disappearDuration,disappearAlpha);
        // With a time ratio of 1, tiles start 3 frames after the appear phase, each fades over
        // (int)9.599999 = 9 frames, and successive tiles are staggered by (int)4.5 = 4 frames.
        tileStartFrame = (int)(3*shotImage.getTimeRadio()) + getAppearFrameCount();
        tileDuration = (int)(9.599999f*shotImage.getTimeRadio());
        tileStagger = (int)(7.5f*0.6f*shotImage.getTimeRadio());
        // The eighth tile (i = 7) starts tileStagger*7 frames in and finishes tileDuration later,
        // so the zoom begins as the last fade ends; with ratio 1 that is 37 frames after
        // tileStartFrame.
        endFrame = tileDuration + tileStagger*7 + tileStartFrame;
        zoomDuration = 14.4f* shotImage.getTimeRadio();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        interpolator = new LinearInterpolator();
        alphas = new float[] {0.3f * 255,0.3f * 255,0.3f * 255,
                0.5f * 255,0.5f * 255,0.5f * 255,0.5f * 255,0.3f * 255};
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        RectF cellRects[] = new RectF[9];
        Rect bitmapRects[] = new Rect[9];
        // 先不考虑旋转，万一用户图片反转怎么办
        for(int i = 0; i < cellRects.length; ++ i) {
            // topWeight sums the rows above this cell and bottomWeight includes the cell's own
            // row; for row 1 these are 1/3 and 2/3.
            float topWeight = 0;
            int row = i / 3;
            for (int k = 0; k < row; ++ k) {
                topWeight += cellWeights[k];
            }
            float bottomWeight = 0;
            for (int k = 0; k < row + 1; ++ k) {
                bottomWeight += cellWeights[k];
            }
            int col = i % 3;
            RectF cellRect = new RectF(canvasWidth * col/3, canvasHeight * topWeight,
                    canvasWidth/3 + canvasWidth * col/3, canvasHeight* bottomWeight);
            cellRects[i] = cellRect;
            // The source crop is centred in the bitmap and has the cell's aspect ratio, so the
            // photo is not stretched inside the cell.
            bitmapRects[i] = AreaUtils.getInCenter(bitmap, cellRect.width() / cellRect.height());
        }
        // Clockwise spiral order from the top-left cell, ending at the centre cell 4, which lands
        // at index 8.
        int indics[] = {0, 1, 2,
                        5, 8,
                        7, 6,
                        3, 4};
        dstRects = new RectF[9];
        srcRects = new Rect[9];
        for (int i = 0; i < 9; ++ i) {
            dstRects[i] = cellRects[indics[i]];
            srcRects[i] = bitmapRects[indics[i]];
        }
    }


    @Override
    public void draw(Canvas canvas, Paint paint, int animationIndex) {
        super.draw(canvas, paint, animationIndex);
        // Only the eight outer cells get tiles; the centre cell is drawn separately below.
        for (int i = 0; i < 8; ++i) {
            if (animationIndex < tileStartFrame) {
                canvas.drawBitmap(bitmap, srcRects[i], dstRects[i],paint);
            } else { // 开始出现方块
                int frame = animationIndex - tileStartFrame;
                // Cell i waits tileStagger*i frames; with a stagger of 4, the fourth cell (i = 3)
                // starts its tile 12 frames after tileStartFrame.
                if (frame < tileStagger*i) {
                    canvas.drawBitmap(bitmap, srcRects[i], dstRects[i],paint);
                } else { // 开始绘制方块
                    canvas.drawBitmap(bitmap, srcRects[i], dstRects[i],paint);
                    this.paint.setColor(tileColors[i]);
                    frame -= tileStagger*i;
                    // After the fade, the alpha set earlier by setColor stays in effect, which
                    // equals alphas[i].
                    if (frame < tileDuration) {
                        float alpha = alphas[i];
                        // The +1 gives full alpha on the last fade frame, tileDuration - 1.
                        alpha *= interpolator.getInterpolation((float)(frame + 1)/tileDuration);
                        this.paint.setAlpha((int)alpha);
                    }
                    canvas.drawRect(dstRects[i], this.paint);
                }
            }
        }
        // 绘制第九个图
        if (animationIndex < endFrame) {
            canvas.drawBitmap(bitmap, srcRects[8], dstRects[8], paint);
        } else {
            // LinearInterpolator returns its input, so the ratio passes 1 after zoomDuration
            // frames; the clamp below holds the final size.
            float zoom = interpolator.getInterpolation((float)(animationIndex - endFrame + 1)/zoomDuration);
            if(zoom > 1) {
                zoom = 1;
            }
            float toWidth = canvasWidth;
            float width = dstRects[8].width();
            // 缩放倍数从 1 逐渐变为格子宽度铺满画布宽度时的倍数
            float middleWidth = (toWidth - width) / width * zoom + 1.0f;
            canvas.save();
            // Scaling about the cell's centre keeps the cell in place; with equal row weights that
            // point is the canvas centre.
            canvas.scale(middleWidth,middleWidth, dstRects[8].centerX(), dstRects[8].centerY());
            canvas.drawBitmap(bitmap, srcRects[8], dstRects[8], paint);
            canvas.restore();
        }


    }
}

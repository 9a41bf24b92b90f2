/*
 * Draws the bitmap zoomed to fill the canvas width, then from startFrame slides three rows of
 * tinted bitmap copies over it, the middle row leftward and the outer rows rightward. The
 * constructor fixes the frame timing from the time ratio. updateCanvasSize builds the cell
 * rectangles and tint arrays for the current canvas. draw reads both, so updateCanvasSize must run
 * before the first draw. One eased percent per frame drives every row, so all rows start and stop
 * together.
 */
package com.android.anima.scene.decorate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.model.ShotImage;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.BitmapEffects;
import com.android.anima.utils.CubicBezierInterpolator;

//先显示放大的主图，之后九宫格的三行分别从两侧滑入
public class NineGridDecorate extends BitmapAniDrawable {

    private Rect bitmapSrcRect;
    private RectF[] topRow;
    private RectF[] middleRow;
    private RectF[] bottomRow;

    private int[] topColors;
    private int[] middleColors;
    private int[] bottomColors;

    private Paint paint;
    private int startFrame;
    private int fadeFrames;

    public NineGridDecorate(Bitmap bitmap, ShotImage shotImage, int appearFCount, int keepFCount, int disAppearFCount, int bitmapAlpha) {
        super(bitmap, appearFCount, keepFCount, disAppearFCount, bitmapAlpha);
        // The slide starts 30 scaled frames after the appear phase; for example, time ratio 1 and
        // 10 appear frames give startFrame 40 and fadeFrames 12.
        startFrame = (int) (30 * shotImage.getTimeRadio()) + getAppearFrameCount();
        fadeFrames = (int) (12 * shotImage.getTimeRadio());

        new CubicBezierInterpolator(0.165f, 0.84f, 0.44f, 1);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        bitmapSrcRect = AreaUtils.getInCenter(bitmap, canvasWidth / canvasHeight);
        RectF[] nineSquares = AreaUtils.getNineSuqare(canvasWidth, canvasHeight);
        topRow = new RectF[4];
        middleRow = new RectF[3];
        bottomRow = new RectF[4];

        // Cells 0-2, 3-5 and 6-8 of the nine-square layout become the top, middle and bottom rows.
        topRow[0] = nineSquares[0];
        topRow[1] = nineSquares[1];
        topRow[2] = nineSquares[2];
        // An extra cell, one third of the width and just past the right edge, makes the top row
        // four cells wide so it can end overhanging both sides.
        topRow[3] = new RectF(canvasWidth, 0, canvasWidth + canvasWidth / 3,
                canvasHeight / 3);

        middleRow[0] = nineSquares[3];
        middleRow[1] = nineSquares[4];
        middleRow[2] = nineSquares[5];

        bottomRow[0] = nineSquares[6];
        bottomRow[1] = nineSquares[7];
        bottomRow[2] = nineSquares[8];
        bottomRow[3] = new RectF(canvasWidth, canvasHeight * 2 / 3, canvasWidth + canvasWidth / 3, canvasHeight);

        // 76.5 is 0.3 × 255, on the same 0-255 scale the other decorates pass as 255 * fraction.
        float alpha = 76.5f;
        // Each tint array must match its row length, because draw indexes colors by cell index.
        // The top loop also indexes bottomRow and bottomColors, so the top and bottom rows need
        // equal lengths.
        topColors = new int[] {
                BitmapEffects.withAlpha(Color.parseColor("#00a0e9"), alpha),
                BitmapEffects.withAlpha(Color.parseColor("#7d7d7d"), alpha),
                BitmapEffects.withAlpha(Color.parseColor("#fff799"), alpha),
                BitmapEffects.withAlpha(Color.parseColor("#f39700"), alpha)};

        middleColors = new int[] {
                BitmapEffects.withAlpha(Color.parseColor("#8957a1"), alpha),
                BitmapEffects.withAlpha(Color.parseColor("#7d7d7d"), alpha),
                BitmapEffects.withAlpha(Color.parseColor("#32b16c"), alpha)};

        bottomColors = new int[] {
                BitmapEffects.withAlpha(Color.parseColor("#f39700"), alpha),
                BitmapEffects.withAlpha(Color.parseColor("#f29c9f"), alpha),
                BitmapEffects.withAlpha(Color.parseColor("#7ecef4"), alpha),
                BitmapEffects.withAlpha(Color.parseColor("#00a0e9"), alpha)};

    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        super.draw(canvas, paint, frameIndex);
        float percent = 0;
        // 在九宫格显示前渲染主图，并且放大主图到主屏幕
        if (frameIndex <= (startFrame + fadeFrames)) {
            // Scaling by canvasWidth / source width and drawing at the negated source corner puts
            // bitmapSrcRect's top-left at the origin and stretches its width across the canvas.
            // The zoomed image stays through startFrame + fadeFrames inclusive, underneath the
            // sliding rows.
            float scale = canvasWidth / bitmapSrcRect.width();
            canvas.save();
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, -bitmapSrcRect.left, -bitmapSrcRect.top, paint);
            canvas.restore();
        }
        if (frameIndex < startFrame) {
            return;
        } else if (frameIndex == startFrame) {
            percent = 0;
        } else if (frameIndex < (startFrame + fadeFrames)) {
            // Progress includes the current frame: frame 45, with startFrame 40 and 12 fade
            // frames, feeds 6/12 = 0.5 into the ease-out curve.
            percent = new CubicBezierInterpolator(0.165f, 0.84f, 0.44f, 1)
                    .getInterpolation((float) (frameIndex - startFrame + 1) / fadeFrames);
        } else if (frameIndex >= (startFrame + fadeFrames)) {
            percent = 1;
        }
        //中间一行从屏幕中间往左移动
        canvas.save();
        // The offset runs from half the canvas width at percent 0 down to 0 at percent 1, where
        // the middle cells sit on their grid positions.
        canvas.translate((canvasWidth / 2) - percent * (canvasWidth / 2), 0);

        for (int i = 0; i < middleRow.length; i++) {
            canvas.drawBitmap(bitmap, bitmapSrcRect, middleRow[i], paint);
            // The centre cell gets no tint.
            if (i != 1) {
                this.paint.setColor(middleColors[i]);
                canvas.drawRect(middleRow[i], this.paint);
            }

        }
        canvas.restore();

        //上下两行从屏幕左侧往右移动
        float from = (canvasWidth / 2) - (4 * canvasWidth / 3);
        // For width 1080, from = 540 - 1440 = -900 and to = 540 - 720 = -180. The four-cell row
        // spanning 0..1440 therefore ends at -180..1260, overhanging each edge by a sixth of the
        // width.
        float to = (canvasWidth / 2) - (2 * canvasWidth / 3);

        float transX = from + (to - from) * percent;
        canvas.save();
        canvas.translate(transX, 0);
        for (int i = 0; i < topRow.length; i++) {
            // Bitmap copies use the caller's paint and tints use the class paint, whose color is
            // set again before each rectangle.
            canvas.drawBitmap(bitmap, bitmapSrcRect, topRow[i], paint);
            this.paint.setColor(topColors[i]);
            canvas.drawRect(topRow[i], this.paint);

            canvas.drawBitmap(bitmap, bitmapSrcRect, bottomRow[i], paint);
            this.paint.setColor(bottomColors[i]);
            canvas.drawRect(bottomRow[i], this.paint);
        }
        canvas.restore();
    }
}

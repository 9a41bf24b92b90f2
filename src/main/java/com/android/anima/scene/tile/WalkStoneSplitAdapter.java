/*
 * Draws a transition over a step in phases. A white horizontal band grows from both sides to meet
 * at the vertical center while a white stone image slides in on the left half and a black one on
 * the right. Growing strips are then cut out of the stones above and below the band, and the two
 * thin strips left beside the band fade and are wiped sideways. Finally the frame is filled white.
 * afterDraw picks the phase from frame index i. The split shapes go to stoneSplitter between
 * beginErase and endErase in the same frame, together with the stones drawn there. initOnce sets
 * the source rects and band sizes that drawing needs, and onDestroy recycles both bitmaps.
 */
package com.android.anima.scene.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AreaUtils;

public class WalkStoneSplitAdapter extends AniDecorateAdapter {
    private Bitmap whiteStone, blackStone;
    /**
     * Frames 0 to 26 slide the stones in (moving from frame 6), frames 27 to 45 split them, frames
     * 46 to 52 fade and wipe, and frame 53 onward is plain white.
     */
    private int stoneMoveFrames = 27;
    private int slideStartFrames = 6;
    private int holdFrames = 19;
    private int fadeOutFrames = 7;
    private Paint paint;
    private AccelerateDecelerateInterpolator easeInOutInterpolator;
    private AccelerateInterpolator easeInInterpolator;
    private float bandHeight, bandInset;
    private PathEraser stoneSplitter;
    private Rect whiteStoneRect, blackStoneRect;

    public WalkStoneSplitAdapter(AnimationStep step) {
        super(step);
        this.stoneSplitter = new PathEraser();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        whiteStone = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.walk_white_stone);
        blackStone = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.walk_black_stone);
        this.easeInOutInterpolator = new AccelerateDecelerateInterpolator();
        this.easeInInterpolator = new AccelerateInterpolator();
    }

    // Adds the four quadrant erase paths that grow from the top and bottom edges towards the center band
    private void applySplit(float offset) {
        // The four strips reach different depths. Top-right and bottom-left stop at the band's far
        // edge, while top-left and bottom-right stop bandInset short of its near edge. For
        // example, with canvasHeight 1000, bandHeight 30 and bandInset 26 at offset 1: topOffset
        // is 515 and bottomOffset is 459. This leaves the left strip 459 to 485 and the right
        // strip 515 to 541 uncut.
        float topOffset = (canvasHeight / 2f + bandHeight / 2f) * offset;
        float bottomOffset = (canvasHeight / 2f - bandHeight / 2f - bandInset) * offset;

        Path topLeftPath = new Path();
        topLeftPath.moveTo(0, 0);
        topLeftPath.lineTo(canvasWidth / 2f, 0);
        topLeftPath.lineTo(canvasWidth / 2f, bottomOffset);
        topLeftPath.lineTo(0, bottomOffset);
        topLeftPath.close();

        Path topRightPath = new Path();
        topRightPath.moveTo(canvasWidth / 2f, 0);
        topRightPath.lineTo(canvasWidth, 0);
        topRightPath.lineTo(canvasWidth, topOffset);
        topRightPath.lineTo(canvasWidth / 2f, topOffset);
        topRightPath.close();

        Path bottomLeftPath = new Path();
        bottomLeftPath.moveTo(0, canvasHeight);
        bottomLeftPath.lineTo(canvasWidth / 2f, canvasHeight);
        bottomLeftPath.lineTo(canvasWidth / 2f, canvasHeight - topOffset);
        bottomLeftPath.lineTo(0, canvasHeight - topOffset);
        bottomLeftPath.close();

        Path bottomRightPath = new Path();
        bottomRightPath.moveTo(canvasWidth / 2f, canvasHeight);
        bottomRightPath.lineTo(canvasWidth, canvasHeight);
        bottomRightPath.lineTo(canvasWidth, canvasHeight - bottomOffset);
        bottomRightPath.lineTo(canvasWidth / 2f, canvasHeight - bottomOffset);
        bottomRightPath.close();

        stoneSplitter.addErasePath(bottomLeftPath);
        stoneSplitter.addErasePath(bottomRightPath);
        stoneSplitter.addErasePath(topLeftPath);
        stoneSplitter.addErasePath(topRightPath);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // Source rects within each bitmap, computed for the half-canvas aspect ratio (width / 2 ÷
        // height), because each stone fills one half.
        this.whiteStoneRect = AreaUtils.getInCenter(whiteStone, canvasWidth / 2f / canvasHeight);
        this.blackStoneRect = AreaUtils.getInCenter(blackStone, canvasWidth / 2f / canvasHeight);

        // Band thickness and strip inset in design units, scaled to canvas pixels.
        this.bandHeight = getRealHeight(30);
        this.bandInset = getRealHeight(26);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check avoids recycling twice, and nulling the fields drops the
        // references.
        if (whiteStone != null && !whiteStone.isRecycled()) {
            whiteStone.recycle();
        }
        whiteStone = null;
        if (blackStone != null && !blackStone.isRecycled()) {
            blackStone.recycle();
        }
        blackStone = null;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint drawPaint, int i) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint drawPaint, int i) {
        if (i < stoneMoveFrames) {
            // Stones slide in from the sides while the center bands grow
            int firstFrames = stoneMoveFrames - slideStartFrames;
            // Reaches 21/21 = 1 at i = 20, so the bands meet at the center before the stones stop
            // at i = 26.
            float stoneShowProgress = i < firstFrames ? easeInOutInterpolator.getInterpolation((float) (i + 1) / firstFrames) : 1;
            if (i >= slideStartFrames) {
                // At i = 6 the progress is 1/21, so each stone is nearly half a canvas width off
                // its side. At i = 26 it is 1, so the stones land in place.
                float offset = easeInOutInterpolator.getInterpolation((float) (i - slideStartFrames + 1) / (stoneMoveFrames
                        - slideStartFrames));
                drawStonePair(canvas, drawPaint, (1 - offset) * canvasWidth / 2f);
            }
            drawRevealBands(canvas, stoneShowProgress);
        } else if (i < stoneMoveFrames + holdFrames) {
            // Stones split open vertically
            canvas.drawRect(new RectF(0, 0, canvasWidth, canvasHeight), paint);
            // Progress is (i - 26) / 19 before easing, reaching 1 at i = 45.
            float stoneShowProgress = easeInOutInterpolator.getInterpolation((float) (i - stoneMoveFrames + 1) / holdFrames);
            stoneSplitter.beginErase(canvas);
            drawStonePair(canvas, drawPaint, 0);
            applySplit(stoneShowProgress);
            stoneSplitter.endErase(canvas);
            // Drawn after endErase at full width, so the band stays whole over the stones.
            drawRevealBands(canvas, 1);
        } else if (i < stoneMoveFrames + holdFrames + fadeOutFrames) {
            // Remaining stone strips fade out and are wiped horizontally
            canvas.drawRect(new RectF(0, 0, canvasWidth, canvasHeight), paint);
            // Runs from 1/7 at i = 46 to 1 at i = 52, accelerating.
            float stoneShowProgress = easeInInterpolator.getInterpolation((float) (i - stoneMoveFrames - holdFrames + 1) / fadeOutFrames);
            float curX = stoneShowProgress * canvasWidth / 2;
            stoneSplitter.beginErase(canvas);
            // Fades the stones through drawPaint's alpha, which is reset to 255 right after so
            // later draws with the same paint are not faded.
            drawPaint.setAlpha((int) ((1 - stoneShowProgress) * 255));
            drawStonePair(canvas, drawPaint, 0);
            drawPaint.setAlpha(255);
            // With the split complete, only the two bandInset-high strips beside the band remain.
            // These paths cover them from the outer edges inward, reaching half the width when
            // curX = canvasWidth / 2.
            applySplit(1);
            Path leftTopPath = new Path();
            leftTopPath.moveTo(0, canvasHeight / 2f - bandHeight / 2f - bandInset);
            leftTopPath.lineTo(curX, canvasHeight / 2f - bandHeight / 2f - bandInset);
            leftTopPath.lineTo(curX, canvasHeight / 2f - bandHeight / 2f);
            leftTopPath.lineTo(0, canvasHeight / 2f - bandHeight / 2f);

            Path rightBottomPath = new Path();
            rightBottomPath.moveTo(canvasWidth, canvasHeight / 2f + bandHeight / 2f);
            rightBottomPath.lineTo(canvasWidth, canvasHeight / 2f + bandHeight / 2f + bandInset);
            rightBottomPath.lineTo(canvasWidth - curX, canvasHeight / 2f + bandHeight / 2f + bandInset);
            rightBottomPath.lineTo(canvasWidth - curX, canvasHeight / 2f + bandHeight / 2f);

            stoneSplitter.addErasePath(leftTopPath);
            stoneSplitter.addErasePath(rightBottomPath);
            stoneSplitter.endErase(canvas);
            drawRevealBands(canvas, 1);
        } else {
            // After frame 52 the whole frame stays white.
            canvas.drawRect(new RectF(0, 0, canvasWidth, canvasHeight), paint);
        }
    }

    private void drawRevealBands(Canvas canvas, float progress) {
        // Each band covers canvasWidth * progress / 2 from its side, so the two meet at the center
        // when progress is 1.
        canvas.drawRect(new RectF(0, canvasHeight / 2f - bandHeight / 2f, canvasWidth * progress / 2f, canvasHeight / 2f + bandHeight / 2f), paint);
        canvas.drawRect(new RectF(canvasWidth - canvasWidth * progress / 2f, canvasHeight / 2f - bandHeight / 2f, canvasWidth, canvasHeight / 2f + bandHeight / 2f), paint);
    }

    /**
     * The paint here is the caller's drawPaint, not the white field paint, so the alpha set during
     * the fade applies to the stones.
     */
    private void drawStonePair(Canvas canvas, Paint paint, float offset) {
        if (offset > 0) {
            canvas.save();
            // The first translate moves the white stone left by offset. Translating by twice the
            // offset then puts the black stone a net offset to the right. restore undoes both
            // translations.
            canvas.translate(-offset, 0);
            canvas.drawBitmap(whiteStone, whiteStoneRect, new RectF(0, 0, canvasWidth / 2f, canvasHeight), paint);
            canvas.translate(offset * 2, 0);
            canvas.drawBitmap(blackStone, blackStoneRect, new RectF(canvasWidth / 2f, 0, canvasWidth, canvasHeight), paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(whiteStone, whiteStoneRect, new RectF(0, 0, canvasWidth / 2f, canvasHeight), paint);
            canvas.drawBitmap(blackStone, blackStoneRect, new RectF(canvasWidth / 2f, 0, canvasWidth, canvasHeight), paint);
        }
    }
}

/*
 * Reveals four bitmaps in a 2x2 grid split by a white cross. For frames 0..29 a translucent white
 * layer builds up over the canvas. The cells then uncover in three staggered groups (top-right,
 * then bottom-left, then top-left and bottom-right together), each piece fading in while its white
 * cover fades out; after that, all four pieces are drawn plainly. The cross grows from the centre
 * over the first 12 frames, then stays full length, and is drawn last so it sits on top.
 * updateCanvasSize derives the gap, stroke and cell rectangles, which draw uses to build the
 * BitmapFadeDecorate pieces lazily.
 */
package com.android.anima.scene.shatter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.base.SizedAniDrawable;
import com.android.anima.scene.effects.BitmapFadeDecorate;
import com.android.anima.utils.BitmapEffects;

public class ShatterScene extends SizedAniDrawable {

    private Bitmap bitmapOne, bitmapTwo, bitmapThree, bitmapFour;
    private BitmapFadeDecorate pieceOne;
    private BitmapFadeDecorate pieceTwo;
    private BitmapFadeDecorate pieceThree;
    private BitmapFadeDecorate pieceFour;
    /**
     * Gap between cells and also the cross's stroke width; because the two are equal, the lines
     * exactly fill the gaps.
     */
    private float cellSize;
    private RectF[] cellRects;
    private Paint fillPaint;
    private Paint linePaint;
    /**
     * Starting scale of the growing cross lines; 0 makes them grow from a single point.
     */
    private float offset = 0;
    private AccelerateInterpolator accelerateInterpolator;
    /**
     * Frame where the white build-up ends and the staggered reveal begins.
     */
    private int pieceStartFrame;
    /**
     * Length of each group's crossfade: 18 frames in landscape, 25 in portrait.
     */
    private int pieceFrames;
    /**
     * Delay between group starts: 10 frames in landscape, 14 in portrait.
     */
    private int pieceStep;

    private Paint secondFillPaint;

    private LinearInterpolator linearInterpolator;
    private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;
    private int lineFrames;
    /**
     * fillRatio caps the white cover at 0.7 * 255 = 178.5, which becomes 178 where it is cast for
     * setAlpha.
     */
    private float fillRatio = 0.7f, strokeRatio = 0.7f;


    public ShatterScene(Bitmap bitmapOne, Bitmap bitmapTwo,
                        Bitmap bitmapThree, Bitmap bitmapFour,
                        boolean isLandscape, int fullWidth,
                        int fullHeight, int drawWidth, int drawHeight) {
        super(fullWidth, fullHeight, drawWidth, drawHeight);

        this.bitmapOne = bitmapOne;
        this.bitmapTwo = bitmapTwo;
        this.bitmapThree = bitmapThree;
        this.bitmapFour = bitmapFour;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(BitmapEffects.withAlpha(Color.WHITE, fillRatio * 255));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);

        secondFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondFillPaint.setStyle(Paint.Style.FILL);
        secondFillPaint.setColor(BitmapEffects.withAlpha(Color.WHITE, strokeRatio * 255));

        this.lineFrames = 12;
        pieceStartFrame = 30;

        // With these values the reveal phase ends at frame 30 + 2 * 10 + 18 = 68 in landscape and
        // at 30 + 2 * 14 + 25 = 83 in portrait.
        if (isLandscape) {
            pieceFrames = 18;
            pieceStep = 10;
        } else {
            pieceFrames = 25;
            pieceStep = 14;
        }


        linearInterpolator = new LinearInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    }

    private void drawFirstPiece(Canvas canvas, Paint paint, int currentFrame) {

        pieceOne.afterDraw(canvas, paint, currentFrame);
    }


    private void drawSecondPiece(Canvas canvas, Paint paint, int currentFrame) {


        pieceTwo.afterDraw(canvas, paint, currentFrame);
    }


    private void drawThirdPiece(Canvas canvas, Paint paint, int currentFrame) {


        pieceThree.afterDraw(canvas, paint, currentFrame);
    }


    private void drawFourthPiece(Canvas canvas, Paint paint, int currentFrame) {


        pieceFour.afterDraw(canvas, paint, currentFrame);
    }

    /**
     * Four quadrant cells separated by a gap of widthSize, indexed
     * 0 1
     * 2 3
     */
    private RectF[] buildCellRects(float widthSize) {

        RectF []cellRects = new RectF[9];

        // Each cell is half of what remains after one gap. For example, width 1000 and gap 10 give
        // cellWidth 495, so column 0 spans 0..495 and column 1 spans 505..1000, leaving the gap
        // centred on x = 500, where the vertical line is drawn.
        float cellHeight = (canvasHeight - widthSize) / 2;
        float cellWidth = (canvasWidth - widthSize) / 2;

        for(int i = 0; i < 4;i++){

            // Row comes from i / 2 and column from i % 2, so index 0 is top-left and index 3 is
            // bottom-right.
            int y = (i / 2);
            int x = (i % 2);
            float left = (cellWidth + widthSize) * x;
            float top = (cellHeight + widthSize) * y;

            float right = (x + 1) * cellWidth + x * widthSize;
            float bottom = (y + 1) * cellHeight + y * widthSize;

            cellRects[i] = new RectF(left, top, right, bottom);

        }

        return cellRects;
    }


    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);

        // Gap width comes from the base helper scaleToShorterSide with 3, and the same value sets
        // the line stroke.
        cellSize = scaleToShorterSide(3);

        linePaint.setStrokeWidth(cellSize);

        cellRects = buildCellRects(cellSize);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int currentFrame) {

        super.draw(canvas, paint, currentFrame);

        // Built once on the first draw because they need cellRects; one null check covers all four
        // since they are created together. bitmapOne goes to the top-right cell, bitmapTwo to
        // bottom-left, bitmapThree to bottom-right and bitmapFour to top-left.
        if (pieceOne == null) {

            pieceOne = BitmapFadeDecorate.fadeIn(this, bitmapOne, cellRects[1]);

            pieceTwo = BitmapFadeDecorate.fadeIn(this, bitmapTwo, cellRects[2]);

            pieceThree = BitmapFadeDecorate.fadeIn(this, bitmapThree, cellRects[3]);

            pieceFour = BitmapFadeDecorate.fadeIn(this, bitmapFour, cellRects[0]);

        }


        // Build-up phase: the cover alpha is ((frame + 1) / 30) squared times 178.5, reaching full
        // cover on frame 29.
        if (currentFrame < pieceStartFrame) {

            float newAlpha = 255 * fillRatio *
                    accelerateInterpolator.getInterpolation((currentFrame + 1) / ((float) pieceStartFrame));

            fillPaint.setAlpha((int) newAlpha);
            canvas.drawRect(0, 0, canvasWidth, canvasHeight, fillPaint);


        } else if (currentFrame < (pieceStartFrame + pieceStep * 2 + pieceFrames)) {

            // Reveal phase: localFrame counts from pieceStartFrame. Group g starts at g *
            // pieceStep and crossfades for pieceFrames frames; for example, landscape group 1 runs
            // from localFrame 10 to 27.
            int localFrame = currentFrame - pieceStartFrame;

            // Three groups, with group 2 covering two cells. For each group, finished pieces are
            // drawn plainly, cells not yet started keep the full white cover, and the active group
            // crossfades.
            for (int i = 0; i < 3; i++) {

                int newIndex = i;

                if(i == 3){
                    newIndex = 2;
                }

                int startFrame = newIndex * pieceStep;

                if (localFrame >= startFrame + pieceFrames) {

                    if (i == 0) {
                        drawFirstPiece(canvas, paint, currentFrame);
                    } else if (i == 1) {
                        drawSecondPiece(canvas, paint, currentFrame);

                    } else if (i == 2) {

                        drawThirdPiece(canvas, paint, currentFrame);
                        drawFourthPiece(canvas, paint, currentFrame);

                    }

                } else if (localFrame < startFrame) {
                    // Full-strength cover keeps cells that haven't started matching the end state
                    // of the build-up.
                    fillPaint.setAlpha((int) (255 * fillRatio));

                    if (newIndex == 0) {
                        canvas.drawRect(cellRects[1], fillPaint);
                    } else if (newIndex == 1) {
                        canvas.drawRect(cellRects[2], fillPaint);

                    } else if (newIndex == 2) {

                        canvas.drawRect(cellRects[3], fillPaint);
                        canvas.drawRect(cellRects[0], fillPaint);

                    }


                } else {

                    // Linear progress with +1 so the last fade frame reaches 1. Example, landscape
                    // group 0 at localFrame 2: p = 3/18, cover alpha 178.5 * 5/6 is about 148, and
                    // piece alpha 255 * 3/18 * 3 = 127.5 becomes 127.
                    float newProgress = linearInterpolator.getInterpolation((((float) (localFrame - startFrame + 1)) / pieceFrames));

                    float newAlpha = 255 * fillRatio * (1 - newProgress);

                    // Piece alpha rises three times as fast as the cover falls and is clamped at
                    // 255, so the piece is fully opaque from a third of the way through.
                    float newDrawAlpha = 255 * newProgress * 3f;

                    if(newDrawAlpha > 255){
                        newDrawAlpha = 255;
                    }

                    // The shared paint goes to the piece's afterDraw with this alpha and is reset
                    // to 255 below, so later groups and other drawing start opaque.
                    paint.setAlpha((int) newDrawAlpha);
                    fillPaint.setAlpha((int) newAlpha);

                    if (newIndex == 0) {

                        drawFirstPiece(canvas, paint, currentFrame);
                        // The cover is drawn after the piece so it fades out on top of it.
                        canvas.drawRect(cellRects[1], fillPaint);
                    } else if (newIndex == 1) {

                        drawSecondPiece(canvas, paint, currentFrame);
                        canvas.drawRect(cellRects[2], fillPaint);

                    } else if (newIndex == 2) {

                        drawThirdPiece(canvas, paint, currentFrame);
                        drawFourthPiece(canvas, paint, currentFrame);
                        canvas.drawRect(cellRects[3], fillPaint);
                        canvas.drawRect(cellRects[0], fillPaint);

                    }
                    paint.setAlpha(255);

                }
            }


        } else {


            // After the reveal phase, every piece is drawn plainly each frame.
            drawFirstPiece(canvas, paint, currentFrame);
            drawSecondPiece(canvas, paint, currentFrame);
            drawThirdPiece(canvas, paint, currentFrame);
            drawFourthPiece(canvas, paint, currentFrame);

        }

        // Cross growth over frames 0..11 with AccelerateDecelerate easing; both lines span the
        // same fraction of their axis, centred on the canvas.
        if (currentFrame < lineFrames) {
            float newScale = offset + (1 - offset) * accelerateDecelerateInterpolator.getInterpolation((float) (currentFrame + 1) / lineFrames);

            //Horizontal
            float x = canvasHeight / 2;

            canvas.drawLine(canvasWidth * (1 - newScale) / 2, x, canvasWidth * (newScale + 1) / 2, x,
                    linePaint);

            //Vertical
            x = canvasWidth / 2;

            canvas.drawLine(x, canvasHeight * (1 - newScale) / 2, x, canvasHeight * (newScale + 1) / 2,
                    linePaint);


        } else {

            // From frame 12 on, both lines run edge to edge.
            float x = canvasWidth / 2;

            //Vertical
            canvas.drawLine(x,
                    0,

                    x,

                    canvasHeight,
                    linePaint);

            //Horizontal
            x = canvasHeight / 2;

            canvas.drawLine(0, x, canvasWidth, x, linePaint);


        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each bitmap is recycled only if present and not already recycled, then the field is
        // cleared so a repeated call skips it.
        if(bitmapOne != null && !bitmapOne.isRecycled()){
            bitmapOne.recycle();
            bitmapOne = null;
        }

        if(bitmapTwo != null && !bitmapTwo.isRecycled()){
            bitmapTwo.recycle();
            bitmapTwo = null;
        }

        if(bitmapThree != null && !bitmapThree.isRecycled()){
            bitmapThree.recycle();
            bitmapThree = null;
        }

        if(bitmapFour != null && !bitmapFour.isRecycled()){
            bitmapFour.recycle();
            bitmapFour = null;
        }
    }
}

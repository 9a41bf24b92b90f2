/*
 * Wraps each frame of an animation step in a zoom-and-slide transition that moves diagonally, with
 * tiles of color and bitmaps around the half-size frame. With a TransitionSlot, the frame shrinks
 * from full size to half over 14 frames of the slot window, then slides toward the lower left over
 * 21 frames while drawBack paints the tiles. Without one, it waits 14 frames, enters from the
 * upper right at half size over 21 frames, then grows back over 18, with drawFront painting.
 * beforeDraw saves and transforms the canvas, and afterDraw paints and restores it under identical
 * frame tests.
 */
package com.android.anima.scene.burst;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.config.SceneTransitionBuilder.TransitionSlot;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.BitmapEffects;

public class SplitSlideDecorate extends AniDecorateAdapter {


    protected Paint paint;
    /**
     * Phase lengths in frames set in setUp: 14 of shrinking or waiting, 21 of sliding and 18 of
     * regrowth.
     */
    private int startFrame;
    private int slideFrames;
    private int holdFrames;

    private Rect leftBitmapArea;
    private Rect rightBitmapArea;
    private Rect leftFallbackArea;
    private Rect rightFallbackArea;
    /**
     * Non-null only through the second constructor; it selects the slide-out path with drawBack,
     * while null selects slide-in with drawFront.
     */
    private TransitionSlot slot;
    private AccelerateDecelerateInterpolator interpolator;
    /**
     * Owned by this decorate and recycled in onDestroy. The draw methods use them without null
     * checks, so the slot constructor needs both bitmaps and the other constructor needs both
     * fallbacks.
     */
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap leftFallbackBitmap;
    private Bitmap rightFallbackBitmap;
    private int shadowColor;
    private int mainColor;
    /**
     * Size of the shrunken frame; the tile layout in drawBack and drawFront is built around 0.5.
     */
    private float scale = 0.5f;

    public SplitSlideDecorate(AnimationStep aniDrawable, Bitmap leftFallbackBitmap, Bitmap rightFallbackBitmap){
        super(aniDrawable);
        this.rightFallbackBitmap = rightFallbackBitmap;
        this.leftFallbackBitmap = leftFallbackBitmap;
        setUp();
    }


    public SplitSlideDecorate(AnimationStep aniDrawable, TransitionSlot slot, Bitmap leftBitmap, Bitmap rightBitmap){
        super(aniDrawable);
        this.slot = slot;
        this.leftBitmap = leftBitmap;
        this.rightBitmap = rightBitmap;
        setUp();
    }


    private void setUp(){
        PathEraser pathEraser = new PathEraser();
        // Eases every phase so each move starts and ends slowly.
        interpolator = new AccelerateDecelerateInterpolator();
        int stripeColor = Color.parseColor("#FE8E00");
        mainColor = Color.parseColor("#FF8B00");
        shadowColor = Color.parseColor("#27014B");
        BitmapEffects.withAlpha(stripeColor, 255 * 0.65f);
        BitmapEffects.withAlpha(stripeColor, 255 * 0.2f);
        BitmapEffects.withAlpha(stripeColor, 255 * 0.1f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        PathEraser selector = new PathEraser(null);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        startFrame = 14;
        slideFrames = 21;
        holdFrames =  18;
    }



    /**
     * Each crop is requested at the shape of its destination rect, which is W/H for all four. For
     * example, rightBitmap is drawn into W..3W by 0..2H, a 2W by 2H rect.
     */
    @Override
    protected void initOnce(Canvas canvas){
        super.initOnce(canvas);
        if(leftBitmap != null){
            leftBitmapArea = AreaUtils.getInCenter(leftBitmap, canvasWidth / canvasHeight);
        }
        if(rightBitmap != null){
            rightBitmapArea = AreaUtils.getInCenter(rightBitmap, canvasWidth * 2 / (canvasHeight * 2));
        }
        if(leftFallbackBitmap != null){
            leftFallbackArea = AreaUtils.getInCenter(leftFallbackBitmap, canvasWidth * 2 / (canvasHeight * 2));
        }
        if(rightFallbackBitmap != null){
            rightFallbackArea = AreaUtils.getInCenter(rightFallbackBitmap, canvasWidth / canvasHeight);
        }
    }


    /**
     * Saves and transforms the canvas before the step draws. afterDraw repeats these frame tests
     * so each save meets exactly one restore.
     */
    @Override
    public void beforeDraw(Canvas canvas, Paint p, int frameIndex){
        if(slot == null){
            // No-slot mode stops decorating once the step has finished appearing.
            if(frameIndex >= aniDrawable.getAppearFrameCount()){
                return;
            }
            if(frameIndex >= startFrame && frameIndex < startFrame + slideFrames){
                // The +1 makes progress run from 1/21 to 21/21, so the final slide frame lands
                // exactly at offset 0.
                float progress = interpolator.getInterpolation((frameIndex - startFrame + 1) / (float) slideFrames);
                // At scale 0.5, 3W pre-scale is 1.5W on screen and -H lifts the frame by 0.5H, so
                // it enters diagonally from the upper right. Both offsets reach 0 together.
                float enterOffsetX = canvasWidth * 3;
                float offsetX = enterOffsetX * (1 - progress);
                float offsetY = -canvasHeight * (1 - progress);
                canvas.save();
                canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
                canvas.translate(offsetX, offsetY);
            }else if(frameIndex >= startFrame + slideFrames && frameIndex < startFrame + slideFrames + holdFrames){
                float progress = interpolator.getInterpolation((frameIndex - startFrame - slideFrames + 1) / (float) holdFrames);
                float startScale = scale;
                // Grows from 0.5 back to 1 across the hold frames.
                float currentScale = startScale + (1 - startScale) * progress;
                canvas.save();
                canvas.scale(currentScale, currentScale, canvasWidth / 2f, canvasHeight / 2f);
            }
            return;
        }

        if(frameIndex >= slot.distance && frameIndex < slot.distance + slot.span){
            // Phases count from slot.distance. Span frames past the slide phase get no transform.
            int persistT = frameIndex - slot.distance;
            if(persistT < startFrame){
                // 缩放
                float progress = interpolator.getInterpolation((persistT + 1) / (float) startFrame);
                // Reaches exactly 0.5 at persistT 13, since progress there is 14/14.
                float currentScale = 1 - (1 - scale) * progress;
                canvas.save();
                canvas.scale(currentScale, currentScale, canvasWidth / 2f, canvasHeight / 2f);
            }else if(persistT >= startFrame && persistT < startFrame + slideFrames){
                // 滑动
                float progress = interpolator.getInterpolation((persistT - startFrame + 1) / (float) slideFrames);
                // Reverse of the slide-in: ends at (-3W, H) pre-scale, so the frame leaves toward
                // the lower left.
                float enterOffsetX = -canvasWidth * 3;
                float enterOffsetY = canvasHeight;
                float offsetX = enterOffsetX * progress;
                float offsetY = enterOffsetY * progress;
                canvas.save();
                canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
                canvas.translate(offsetX, offsetY);
            }
        }
    }

    /**
     * Paints the tiles while the transform is still active, then pops the save made in beforeDraw.
     */
    @Override
    public void afterDraw(Canvas canvas, Paint p, int frameIndex){
        if(slot == null){
            if(frameIndex >= aniDrawable.getAppearFrameCount()){
                return;
            }
            if(frameIndex >= startFrame && frameIndex < startFrame + slideFrames){
                drawFront(canvas, p);
                canvas.restore();
            }else if(frameIndex >= startFrame + slideFrames && frameIndex < startFrame + slideFrames + holdFrames){
                drawFront(canvas, p);
                canvas.restore();
            }
            return;
        }

        if(frameIndex >= slot.distance && frameIndex < slot.distance + slot.span){
            int persistT = frameIndex - slot.distance;
            // 绘制背后
            if(persistT < startFrame){
                drawBack(canvas, p);
                canvas.restore();
            }else if(persistT >= startFrame && persistT < startFrame + slideFrames){
                drawBack(canvas, p);
                canvas.restore();
            }
        }
    }





    /**
     * Tiles around the frame in transformed space: a mainColor block below, a shadow strip to the
     * left, leftBitmap spanning above and to the left, and rightBitmap to the right.
     */
    private void drawBack(Canvas canvas, Paint p){

        paint.setColor(mainColor);
        canvas.drawRect(-canvasWidth, canvasHeight, canvasWidth, canvasHeight * 2, paint);
        paint.setColor(shadowColor);
        canvas.drawRect(-canvasWidth, 0, 0, canvasHeight, paint);
        canvas.drawRect(canvasWidth, 0, canvasWidth * 3, -canvasHeight * 2, paint);

        canvas.drawBitmap(leftBitmap, leftBitmapArea,
                new RectF(-canvasWidth, -canvasHeight * 2, canvasWidth, 0), p);
        canvas.drawBitmap(rightBitmap, rightBitmapArea,
                new RectF(canvasWidth, 0, canvasWidth * 3,  canvasHeight * 2), p);
    }




    /**
     * Slide-in counterpart of drawBack: a mainColor block below, shadow columns on both sides,
     * leftFallbackBitmap below-left and rightFallbackBitmap directly above the frame.
     */
    private void drawFront(Canvas canvas, Paint p){

        paint.setColor(mainColor);
        canvas.drawRect(0, canvasHeight, canvasWidth * 2, canvasHeight * 3, paint);
        paint.setColor(shadowColor);
        canvas.drawRect(-canvasWidth * 2, -canvasHeight, 0, canvasHeight, paint);
        canvas.drawRect(canvasWidth, -canvasHeight, canvasWidth * 2, canvasHeight, paint);

        canvas.drawBitmap(leftFallbackBitmap, leftFallbackArea,
                new RectF(-canvasWidth * 2, canvasHeight, 0, canvasHeight * 3), p);
        canvas.drawBitmap(rightFallbackBitmap, rightFallbackArea,
                new RectF(0, -canvasHeight, canvasWidth, 0),  p);
    }




    /**
     * The isRecycled check and the nulling make a repeated call harmless.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(rightBitmap != null && !rightBitmap.isRecycled()){
            rightBitmap.recycle();
            rightBitmap = null;
        }

        if(leftBitmap != null && !leftBitmap.isRecycled()){
            leftBitmap.recycle();
            leftBitmap = null;
        }

        if(rightFallbackBitmap != null && !rightFallbackBitmap.isRecycled()){
            rightFallbackBitmap.recycle();
            rightFallbackBitmap = null;
        }

        if(leftFallbackBitmap != null && !leftFallbackBitmap.isRecycled()){
            leftFallbackBitmap.recycle();
            leftFallbackBitmap = null;
        }

    }


    /**
     * In no-slot mode the decorate reports itself inactive before frame 14; otherwise it defers to
     * the parent.
     */
    @Override
    public boolean isDrawProxyAdapter(int frameIndex){
        if(slot != null){
            return super.isDrawProxyAdapter(frameIndex);
        }
        if(frameIndex < startFrame){
            return false;
        }
        return super.isDrawProxyAdapter(frameIndex);
    }

}

/*
 * Wraps each frame of an animation step in a zoom-and-slide transition, with colored and bitmap
 * bands painted around the shrunken frame. The constructor picks the mode. With a TransitionSlot,
 * the frame shrinks from full size to half over 14 frames of the slot window, then slides off to
 * the left over 21 frames while drawBack paints the surroundings. Without one, it waits 14 frames,
 * slides in from the right at half size over 21 frames, then grows back over 18, with drawFront
 * painting. beforeDraw saves and transforms the canvas, and afterDraw paints and restores it.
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

public class FadeSlideDecorate extends AniDecorateAdapter {


    protected Paint paint;
    /**
     * Phase lengths in frames, fixed in setUp: 14 frames of shrinking (slot mode) or waiting
     * (no-slot mode), 21 of sliding and 18 of regrowth, so no-slot mode ends after frame 52.
     */
    private int startFrame;
    private int slideFrames;
    private int holdFrames;

    private Rect leftBitmapArea;
    private Rect rightBitmapArea;
    private Rect leftFallbackArea;
    private Rect rightFallbackArea;
    /**
     * Non-null only through the second constructor; it sends every draw hook down the slide-out
     * path with drawBack, while null selects the slide-in path with drawFront.
     */
    private TransitionSlot slot;
    private AccelerateDecelerateInterpolator interpolator;
    /**
     * Once passed in, these bitmaps belong to this decorate: onDestroy recycles them, so callers
     * must not use them afterwards. Any of them may be null; the draw methods then fill that band
     * with a flat color.
     */
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap leftFallbackBitmap;
    private Bitmap rightFallbackBitmap;
    private int shadowColor;
    private int accentColor;
    /**
     * Size of the shrunken frame relative to the canvas; the band offsets, slide distance and crop
     * ratios are all derived from it.
     */
    private float scale = 0.5f;
    private int mainColor;

    /**
     * Slide-in mode: only the fallback bitmaps are set and slot stays null.
     */
    public FadeSlideDecorate(AnimationStep aniDrawable, Bitmap leftFallbackBitmap, Bitmap rightFallbackBitmap){
        super(aniDrawable);
        this.rightFallbackBitmap = rightFallbackBitmap;
        this.leftFallbackBitmap = leftFallbackBitmap;
        setUp();
    }


    /**
     * Slide-out mode, active only inside the slot's window of frames.
     */
    public FadeSlideDecorate(AnimationStep aniDrawable, TransitionSlot slot, Bitmap leftBitmap, Bitmap rightBitmap){
        super(aniDrawable);
        this.slot = slot;
        this.leftBitmap = leftBitmap;
        this.rightBitmap = rightBitmap;
        setUp();
    }


    private void setUp(){
        PathEraser pathEraser = new PathEraser();
        // Eases every phase's progress so each move starts and ends slowly.
        interpolator = new AccelerateDecelerateInterpolator();
        int stripeColor = Color.parseColor("#FE8E00");
        mainColor = Color.parseColor("#FF8B00");
        shadowColor = Color.parseColor("#27014B");
        accentColor = Color.parseColor("#EC9691");
        BitmapEffects.withAlpha(stripeColor, 255 * 0.65f);
        BitmapEffects.withAlpha(stripeColor, 255 * 0.2f);
        BitmapEffects.withAlpha(stripeColor, 255 * 0.1f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        PathEraser selector = new PathEraser(null);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        startFrame = 14;
        slideFrames = 21;
        holdFrames = 18;
    }



    /**
     * Runs once the canvas size is known. Each crop rect is requested at the width/height ratio of
     * the rect its bitmap is later drawn into. For example, at scale 0.5 the left bitmap's ratio
     * is 0.75W / 0.25H = 3W/H, which matches drawBack's 1.5W by 0.5H destination. Areas stay null
     * for null bitmaps, and the draw methods check those bitmaps before using an area.
     */
    @Override
    protected void initOnce(Canvas canvas){
        super.initOnce(canvas);
        if(leftBitmap != null){
            leftBitmapArea = AreaUtils.getInCenter(leftBitmap, canvasWidth * (scale + (1 - scale) / 2f) / (canvasHeight * (1 - scale) / 2f));
        }
        if(rightBitmap != null){
            rightBitmapArea = AreaUtils.getInCenter(rightBitmap, canvasWidth / (canvasHeight * (1 - scale) / 2f));
        }
        if(leftFallbackBitmap != null){
            leftFallbackArea = AreaUtils.getInCenter(leftFallbackBitmap, canvasWidth / (canvasHeight * (1 - scale) / 2f));
        }
        if(rightFallbackBitmap != null){
            rightFallbackArea = AreaUtils.getInCenter(rightFallbackBitmap, canvasWidth * (scale + (1 - scale) / 2f) / (canvasHeight * (1 - scale) / 2f));
        }
    }


    /**
     * Saves the canvas and applies this frame's transform before the step draws. afterDraw tests
     * the same frame ranges, so each save here meets exactly one restore there, and frames outside
     * every range are left untouched.
     */
    @Override
    public void beforeDraw(Canvas canvas, Paint p, int frameIndex){
        if(slot == null){
            // No-slot mode decorates only while the step is still appearing; later frames draw
            // without any transform.
            if(frameIndex >= aniDrawable.getAppearFrameCount()){
                return;
            }
            if(frameIndex >= startFrame && frameIndex < startFrame + slideFrames){
                // The +1 makes progress run from 1/21 to 21/21, so the last slide frame lands
                // exactly at offset 0.
                float progress = interpolator.getInterpolation((frameIndex - startFrame + 1) / (float) slideFrames);
                // At scale 0.5 this is 2W in pre-scale units, which is W on screen. That moves the
                // half-size frame from 0.25W..0.75W to 1.25W..1.75W, fully past the right edge.
                float enterOffsetX = canvasWidth * (1 + (1 - scale) / scale);
                float offsetX = enterOffsetX * (1 - progress);
                canvas.save();
                canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
                // The translation comes after the scale, so offsets are in pre-scale units and are
                // halved on screen.
                canvas.translate(offsetX, 0);
            }else if(frameIndex >= startFrame + slideFrames && frameIndex < startFrame + slideFrames + holdFrames){
                float progress = interpolator.getInterpolation((frameIndex - startFrame - slideFrames + 1) / (float) holdFrames);
                float startScale = scale;
                // Grows from 0.5 back to 1 over the 18 hold frames and reaches full size on frame
                // 52.
                float currentScale = startScale + (1 - startScale) * progress;
                canvas.save();
                canvas.scale(currentScale, currentScale, canvasWidth / 2f, canvasHeight / 2f);
            }
            return;
        }

        // Slot mode counts its phases from slot.distance. Frames inside the span but past the
        // slide phase get no transform.
        if(frameIndex >= slot.distance && frameIndex < slot.distance + slot.span){
            int persistT = frameIndex - slot.distance;
            if(persistT < startFrame){
                // 缩放
                float progress = interpolator.getInterpolation((persistT + 1) / (float) startFrame);
                // At persistT 13 progress is 14/14, so the scale is exactly 0.5 before the slide
                // begins.
                float currentScale = 1 - (1 - scale) * progress;
                canvas.save();
                canvas.scale(currentScale, currentScale, canvasWidth / 2f, canvasHeight / 2f);
            }else if(persistT >= startFrame && persistT < startFrame + slideFrames){
                float progress = interpolator.getInterpolation((persistT - startFrame + 1) / (float) slideFrames);
                float enterOffsetX = canvasWidth * (1 + (1 - scale) / scale);
                // Reverse of the slide-in: moves from 0 to -2W (pre-scale) at scale 0.5, carrying
                // the frame off to the left.
                float offsetX = -enterOffsetX * progress;
                canvas.save();
                canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
                canvas.translate(offsetX, 0);
            }
        }
    }

    /**
     * Paints the bands while the transform from beforeDraw is still active, then pops it.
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
     * Paints in the same transformed space as the content, so coordinates outside 0..W by 0..H
     * land in the border around the small frame. Order matters here: when leftBitmap is null, the
     * top fill still uses the mainColor set for the bottom band.
     */
    private void drawBack(Canvas canvas, Paint p){

        // share of the canvas left uncovered on each side once scaled down
        float offsetW = (1 - scale) / scale * 0.5f;
        // At scale 0.5 both values are 0.5, so each band is half a canvas deep in pre-scale units
        // and a quarter on screen.
        float offsetH = (1 - scale) / scale * 0.5f;
        paint.setColor(mainColor);
        canvas.drawRect(0, canvasHeight, canvasWidth * (1f + offsetW) + 1, canvasHeight * (1f + offsetW), paint);

        if(leftBitmap != null){
            canvas.drawBitmap(leftBitmap, leftBitmapArea,
                    new RectF(-offsetW * canvasWidth, -offsetH * canvasHeight, canvasWidth, 0), p);
        }else{
            canvas.drawRect(-offsetW * canvasWidth, -offsetH * canvasHeight, canvasWidth, 0, paint);
        }

        // Left and right side strips.
        paint.setColor(shadowColor);
        canvas.drawRect(-offsetW * canvasWidth, 0, 0, canvasHeight * (1f + offsetW), paint);
        canvas.drawRect(canvasWidth, 0, canvasWidth * (1f + offsetW) + 1, canvasHeight, paint);

        // accentColor only shows when rightBitmap is null and the top-right band is filled flat.
        paint.setColor(accentColor);
        if(rightBitmap != null){
            canvas.drawBitmap(rightBitmap, rightBitmapArea,
                    new RectF(canvasWidth, -offsetH * canvasHeight, canvasWidth * 3,  0), p);
        }else{
            canvas.drawRect(canvasWidth, -offsetH * canvasHeight, canvasWidth * (1f + offsetW) + 1, 0, paint);
        }
    }




    /**
     * Slide-in counterpart of drawBack: a mainColor column right of the frame, a shadow strip on
     * its left, and bitmap or accent bands above and below.
     */
    private void drawFront(Canvas canvas, Paint p){

        // share of the canvas left uncovered on each side once scaled down
        float offsetW = (1 - scale) / scale * 0.5f;
        float offsetH = (1 - scale) / scale * 0.5f;
        paint.setColor(mainColor);
        canvas.drawRect(canvasWidth, -canvasHeight, canvasWidth * 2, canvasHeight * 2, paint);

        paint.setColor(shadowColor);
        canvas.drawRect(-offsetW * canvasWidth, 0, 0, canvasHeight, paint);

        // Set before both branches so that either missing fallback bitmap is filled with
        // accentColor.
        paint.setColor(accentColor);
        if(leftFallbackBitmap != null){
            canvas.drawBitmap(leftFallbackBitmap, leftFallbackArea,
                    new RectF(-canvasWidth, -offsetH * canvasHeight, canvasWidth, 0), p);
        }else{
            canvas.drawRect(-offsetW * canvasWidth, -offsetH * canvasHeight, canvasWidth, 0, paint);
        }
        if(rightFallbackBitmap != null){
            canvas.drawBitmap(rightFallbackBitmap, rightFallbackArea,
                    new RectF(-offsetW * canvasWidth, canvasHeight, canvasWidth,  (1f + offsetH) * canvasHeight), p);
        }else{
            canvas.drawRect(-offsetW * canvasWidth, canvasHeight, canvasWidth, canvasHeight * (1f + offsetH), paint);
        }


    }




    /**
     * The isRecycled check and the nulling keep a second call from recycling the same bitmap
     * again.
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
     * In no-slot mode the decorate reports itself inactive before the slide-in starts; every other
     * case defers to the parent.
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

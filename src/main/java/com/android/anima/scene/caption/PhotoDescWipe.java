/*
 * Animates a vertically centred caption in three phases, keyed to aniDrawable's appear, keep and
 * disappear frame counts. While appearing, two erase bars over the text layout shrink toward its
 * top and bottom edges. While kept, the canvas scales up slowly around the text centre. While
 * disappearing, the scale holds at its maximum and the bars grow back. onDrawOverlay sets up each
 * frame's clip paths and canvas save, and onDrawContent closes them, sharing the save count
 * through tmp.
 */
package com.android.anima.scene.caption;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.BitmapEffects;

public class PhotoDescWipe extends AniTextDecorate {
    private PathEraser clipHelper;
    private float shrinkRatio = 0.1f; /* 0.2f表示1.2倍 */
    /**
     * Holds the save count from the last canvas.save in onDrawOverlay. The value -1 means no save
     * has been taken yet, so onDrawContent skips the restore.
     */
    private int tmp = -1;

    public PhotoDescWipe(AnimationStep drawable, String text, ShotImageTextStyle textStyle) {
        super(drawable, text, textStyle);
        setAlignment(2);
        setVerticalCenter(true);
        setDelayFrames(10);
        setAppearFrames(9);
        setDisappearFrames(9);
        setKeepFrames(78);
        clipHelper = new PathEraser(aniDrawable);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint mPaint, int position) {
        if(position < aniDrawable.getAppearFrameCount()){
            // Pairs with the beforeDraw call made for the same position in onDrawOverlay's appear
            // branch.
            clipHelper.afterDraw(canvas, mPaint, position);
        }
        else if(position < aniDrawable.getAppearFrameCount() + aniDrawable.getKeepFrameCount()){
            if(tmp >= 0){
                canvas.restoreToCount(tmp);
            }
        }
        else if(position < aniDrawable.getAppearFrameCount() + aniDrawable.getKeepFrameCount() + aniDrawable.getDisappearFrameCount()){
            // afterDraw runs before restoreToCount because beforeDraw was called after the scale
            // save, which keeps the clip pairing inside the scaled state.
            clipHelper.afterDraw(canvas, mPaint, position);
            if(tmp >= 0){
                canvas.restoreToCount(tmp);
            }
        }
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint mPaint, int position) {
        // The shadow is set only on position 0 and stays on textPaint for the frames after it.
        if(position == 0){
            //添加阴影
            textPaint.setShadowLayer(1.0f, 2.0f, 2.0f, BitmapEffects.withAlpha(Color.BLACK, 153f));
        }

        if(position < aniDrawable.getAppearFrameCount()){
            int vw = canvas.getWidth();
            clipHelper.beforeDraw(canvas, mPaint, position);
            /* 矩形擦除遮罩 */
            float delta = getLayoutHeight() / (float)(aniDrawable.getAppearFrameCount() * 2);
            float singleDelta = delta * (float)(aniDrawable.getAppearFrameCount() - position);

            Path path = new Path();
            path.moveTo(getTextX(), getTextY());
            path.lineTo(vw, getTextY());
            path.lineTo(vw, getTextY() + singleDelta);
            path.lineTo(getTextX(), getTextY() + singleDelta);
            path.close();
            clipHelper.addErasePath(path);

            Path path1 = new Path();
            path1.moveTo(getTextX(), getTextY() + getLayoutHeight());
            path1.lineTo(vw, getTextY() + getLayoutHeight());
            path1.lineTo(vw, getTextY() + getLayoutHeight() - singleDelta);
            path1.lineTo(getTextX(), getTextY() + getLayoutHeight() - singleDelta);
            path1.close();
            clipHelper.addErasePath(path1);
        }
        else if(position < aniDrawable.getAppearFrameCount() + aniDrawable.getKeepFrameCount()){
            // The scale grows linearly from 1 on the first keep frame. With 78 keep frames, 39
            // frames in gives 0.1 / 78 * 39 = 0.05, a scale of 1.05, just below the fixed 1.1 used
            // while disappearing.
            float scaleX = (shrinkRatio / (float)aniDrawable.getKeepFrameCount()) * (position - aniDrawable.getAppearFrameCount());
            tmp = canvas.save();
            canvas.scale(1 + scaleX, 1 + scaleX, getCenterX2(), getCenterY2());
        }
        else if(position < aniDrawable.getAppearFrameCount() + aniDrawable.getKeepFrameCount() + aniDrawable.getDisappearFrameCount()){
            tmp = canvas.save();
            float scaleX = shrinkRatio;
            canvas.scale(1 + scaleX, 1 + scaleX, getCenterX2(), getCenterY2());

            // With 9 disappear frames and a layout height of 90, each bar is 5 tall on the first
            // disappear frame and 45 on the last.
            clipHelper.beforeDraw(canvas, mPaint, position);
            int vw = canvas.getWidth();
            /* 矩形擦除遮罩 */
            float delta = getLayoutHeight() / (float)(aniDrawable.getDisappearFrameCount() * 2);
            // Bars grow as the disappear phase advances and meet on its last frame.
            float singleDelta = delta * (float)(position - aniDrawable.getAppearFrameCount() - aniDrawable.getKeepFrameCount() + 1);

            Path path = new Path();
            path.moveTo(getTextX(), getTextY());
            path.lineTo(vw, getTextY());
            path.lineTo(vw, getTextY() + singleDelta);
            path.lineTo(getTextX(), getTextY() + singleDelta);
            path.close();
            clipHelper.addErasePath(path);

            Path path1 = new Path();
            path1.moveTo(getTextX(), getTextY() + getLayoutHeight());
            path1.lineTo(vw, getTextY() + getLayoutHeight());
            path1.lineTo(vw, getTextY() + getLayoutHeight() - singleDelta);
            path1.lineTo(getTextX(), getTextY() + getLayoutHeight() - singleDelta);
            path1.close();
            clipHelper.addErasePath(path1);
        }
    }
}

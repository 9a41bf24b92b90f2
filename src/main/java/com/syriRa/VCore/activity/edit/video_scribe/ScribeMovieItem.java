/*
 * Draws one GIF element of a scribe scene for a given timeline time. The constructor decodes the
 * GIF from the element's bitmap path and reads its animation start and end times. On each
 * drawFrame, paints are created on first use, and drawing is skipped before the start time or when
 * the GIF, its size or the edge source bitmap is missing. Otherwise a new ScribeRenderer2 is built
 * with all timing and hand values, and its callbacks either draw the current GIF frame or trace
 * part of the edge points with the enter-hand image. The end offset and hold fraction are read
 * fresh on every frame, so setters take effect on the next drawFrame.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;

import com.syriRa.VCore.activity.edit.model.EdgePTS;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

/**
 * function: 绘制 gif 类型的涂鸦元素
 */
public class ScribeMovieItem {

    private final Movie movie;
    private final float enterX;//进入动画手图片 x坐标
    private final float enterY;//进入动画手图片 y坐标
    private final Bitmap enterBitmap;//进入动画手图片
    private final float outX;//退出动画手图片 x坐标
    private final float outY;//退出动画手图片 y坐标
    private final Bitmap outBitmap;// 退出动画手图片
    private final float canvasScale;
    protected boolean initialized;
    protected TextControllerInfo textInfo;
    private float scale = 1f;
    private String colorHex = "#000000";
    private float endOffset = 0f;//偏移量
    private float holdFraction = 0f;
    private final float totalDuration;
    EdgePTS pts;
    protected float startTime;//开始时间
    protected float endTime;//结束时间
    protected Paint strokePaint;// 边缘
    protected Paint fillPaint;//  内部
    private int movieWidth;
    private int movieHeight;

    public ScribeMovieItem(TextControllerInfo textInfo, EdgePTS pts, float canvasScale,
                           float enterX, float enterY, Bitmap enterBitmap,
                           float outX, float outY, Bitmap outBitmap, String color,
                           float totalDuration) {

        this.textInfo = textInfo;
        this.canvasScale = canvasScale;
        this.pts = pts;
        this.startTime = textInfo.getAnimateParam().getTxtAniStartTime();
        this.endTime = textInfo.getAnimateParam().getTxtAniEndTime();
        this.enterX = enterX;
        this.enterY = enterY;
        this.enterBitmap = enterBitmap;
        this.movie = Movie.decodeFile(textInfo.getBitmapPath());
        this.outX = outX;
        this.outY = outY;
        this.outBitmap = outBitmap;
        this.colorHex = color;
        this.totalDuration = totalDuration;
        if (this.movie != null) {
            this.movieWidth = this.movie.width();
            this.movieHeight = this.movie.height();
            // The scale is set only when decoding succeeds and combines the canvas scale with the
            // element's own scale; otherwise it stays at 1.
            this.scale = this.canvasScale * this.textInfo.getScale();
        }
    }

    /**
     * 绘制gif
     *
     * @param canvas
     * @param time
     */
    private void drawMovieFrame(Canvas canvas, float time) {
        //gif time
        int duration = movie.duration();
        // A duration of 0 means there is no timing to loop over, so the first frame is shown
        // instead.
        if (duration > 0) {
            //重复播放
            int gifTime = (int) ((time - startTime) * 1000 % duration);
            movie.setTime(gifTime);
            movie.draw(canvas, 0f, 0f, fillPaint);
        } else {
            //播放第一帧
            movie.setTime(0);
            movie.draw(canvas, 0f, 0f, fillPaint);
        }
    }

    public void drawFrame(final Canvas canvas, float time) {
        // Paints are built lazily on the first call, even when that frame then draws nothing,
        // because the early returns below come after this step.
        if (!initialized) {
            initialized = true;
            initPaints(canvas);
        }

        if (movie == null || time < this.startTime) {
            return;
        }

        // Both a source bitmap on the edge data and a positive GIF size are required; otherwise
        // nothing is drawn for this frame.
        if (pts.getSrcBitmap() != null) {//原图
            if (movieWidth <= 0 || movieHeight <= 0) {
                return;
            }
        } else {
            return;
        }

        // A fresh renderer is created per frame, so it holds no state between frames; all timing
        // comes from the values passed here.
        ScribeRenderer2 renderer2 = new ScribeRenderer2(canvas, time, pts, enterBitmap, outBitmap,
                textInfo, fillPaint, strokePaint, startTime, endTime, endOffset, totalDuration,
                scale, canvasScale, holdFraction, enterX, enterY, outX, outY, null, new ScribeRenderer2.ScribeAnimListener() {
            @Override
            public void onFrame() {
                drawMovieFrame(canvas, time);
            }

            @Override
            public void onSlideIn(float animTime, float animDuration) {
                //不做特效
            }

            @Override
            public void onSlideOut(float animTime, float animDuration) {
                // When the exit animation has finished or there are no edge points to trace, the
                // full GIF frame is drawn.
                if (animTime >= 1 || pts.getPts() == null) {//完成或者点数为空 画gif
                    onFrame();
                } else {
                    //显示出来多少点
                    int count = (int) (pts.getPts().length * animTime);
                    count = count / 2 * 2;
                    if (count > 0) {
                        // The hand is placed at the pair just after the last drawn one, pts[count]
                        // and pts[count + 1], rotated by the element's rotation angle.
                        if (count < pts.getPts().length) {
                            canvas.drawPoints(pts.getPts(), 0, count, strokePaint);
                            if (enterBitmap != null) {
                                //画进入动画手
                                ScribeRenderer2.drawBitmapRotated(canvas, pts.getPts()[count], pts.getPts()[count + 1],
                                        enterBitmap, scale, enterX, enterY, textInfo.getRotateAngle());
                            }
                        }
                    }
                }

            }
        });
    }

    protected void initPaints(final Canvas canvas) {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Color.parseColor throws on a string it cannot parse, so colorHex must be a valid color
        // such as "#000000"; the 2 px stroke width sets the size of each traced point.
        strokePaint.setColor(Color.parseColor(colorHex));
        strokePaint.setStrokeWidth(2);
        fillPaint = new Paint();
    }

    /**
     * Stored and passed to the per-frame renderer on the next drawFrame.
     */
    public void setEndOffset(float endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * The caller sets this to 1 only for the last element of a scene.
     */
    public void setHoldFraction(float holdFraction) {
        this.holdFraction = holdFraction;
    }

}

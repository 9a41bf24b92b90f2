/*
 * Draws an outline around the non-blank part of an image. When the view is measured, every pixel
 * of the drawable's bitmap is scanned on a background thread, the edge pixels are collected as
 * points, and onDraw paints them over the image. isStrokePixel, isBlank and the scan loop share
 * the currentRow counter, so pixels must be visited in order from index 0, and clearPoints resets
 * the counter before another scan. A StrokeListener must be set before measuring, because it is
 * told to prepare when a scan starts and to hide progress when the points are ready. The colour
 * and width setters only take effect once points exist.
 */
package com.syriRa.VCore.activity.edit.crop_picture.stroke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 描边效果ImageView
 */

public class StrokeImageView extends AppCompatImageView {

    /**
     * The bitmap currently in the drawable; previousBitmap keeps the last one scanned, so
     * measuring the same bitmap again is skipped.
     */
    private Bitmap sourceBitmap;//原图
    private Bitmap previousBitmap;//原图的上一帧
    private StrokeListener listener;

    //当前所处行下标
    private int currentRow = 1;

    private Paint paint;//画笔
    private Canvas canvas;

    //原图 像素长宽
    private int width, height;

    /**
     * A copy of the ARGB values; its length sets how many indices the scan visits.
     */
    private int[] pixels;
    //描边像素点
    private final ArrayList<Point> strokePoints = new ArrayList<>();

    /**
     * Zero means no colour was set, and the paint then falls back to white.
     */
    private int paintColor;//画笔颜色

    //描边粗细（px）
    private int strokeWidth = 0;

    /**
     * Must be set true through setOnMeasure before any bitmap after the first is scanned; each
     * onMeasure that starts a scan clears it again.
     */
    private boolean remeasure;//是否需要重新测量

    public StrokeImageView(Context context) {
        super(context);
    }

    public StrokeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empties the points and restarts row counting, which is needed before another scan because
     * currentRow only grows during a scan.
     */
    public void clearPoints() {
        synchronized (strokePoints) {
            strokePoints.clear();
        }
        currentRow = 1;
    }

    /**
     * Decides whether the pixel at a flat index belongs to the outline, with rows counted from 1.
     * Indices must come in order from 0, because the row only advances when index reaches width *
     * currentRow. For example, with width 4, index 4 moves currentRow to 2, giving add 4 and
     * column 0.
     */
    public boolean isStrokePixel(int index) {

        boolean stroke;//是否是描边像素点

        if (width * currentRow == index)//行遍历结束
            currentRow++;
        int add = (currentRow - 1) * width;
        int column = index - add;//像素点所处列下标

        // The checks run in the order first row, last row, first column, last column, so a corner
        // pixel is judged by its row rule alone.
        if (currentRow == 1) {//首行
            if (isBlank(column, currentRow))
                stroke = !isBlank(column, currentRow + 1);//该像素点为空，则判断下一行的相邻像素点是否为空
            else//该像素点不为空
                stroke = true;//首行的非空像素点一定是描边像素点
        } else if (currentRow == height) {//尾行
            if (isBlank(column, currentRow))
                stroke = !isBlank(column, currentRow - 1);
            else
                stroke = true;
        } else if (column == 0) {//首列
            if (isBlank(column, currentRow))//该像素点为空
                stroke = !isBlank(column + 1, currentRow);//判断下一列的相邻像素点是否为空
            else//该像素点不为空
                stroke = true;//首列的非空像素点一定是描边像素点
        } else if (column == width - 1) {//尾列
            if (isBlank(column, currentRow))
                stroke = !isBlank(column - 1, currentRow);
            else
                stroke = true;
        } else {
            if (isBlank(column, currentRow)) {//该像素点为空
                //判断该像素点的十字位置的像素点是否为空
                //如果十字位置有其中一个不为空，则该像素点即为描边像素点
                //如果十字位置全部都为空，则该像素点不是描边像素点
                stroke = !(isBlank(column - 1, currentRow) &&
                        isBlank(column + 1, currentRow) &&
                        isBlank(column, currentRow - 1) &&
                        isBlank(column, currentRow + 1));
            } else {//该像素点不为空
                stroke = false;//其他行列的非空像素点一定不是描边像素点
            }
        }

        return stroke;
    }


    public boolean isRemeasure() {
        return remeasure;
    }

    /**
     * Tests one pixel, taking a 0-based column and a 1-based row. Positions past the right or
     * bottom edge count as blank, and positions before the left or top edge count as not blank.
     */
    public boolean isBlank(int col, int row) {

        if (col >= width)
            return true;

        if (row >= height + 1)
            return true;

        if (row < 1)
            return false;

        if (col < 0)
            return false;

        int pixel = sourceBitmap.getPixel(col, row - 1);

        // Each channel is 0-255, so the sum is 0 only when alpha and all three colour channels are
        // 0. Fully transparent black 0x00000000 is blank, but transparent white 0x00FFFFFF is not.
        int opacity = Color.alpha(pixel) + Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);

        boolean empty;
        if (opacity == 0) {
            empty = true;
        } else
            empty = false;

        return empty;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setPaintStrokeWidth sets a positive width, and that setter only
        // works after a scan has found points.
        if (strokeWidth > 0) {
            this.canvas = canvas;
            synchronized (strokePoints) {
                int size = strokePoints.size();
                for (int index = 0; index < size; index++) {
                    // The scan adds points from another thread, so the list is read under its lock.
                    Point point = strokePoints.get(index);
                    // Points are drawn at their bitmap pixel coordinates, each sized by the
                    // paint's stroke width.
                    this.canvas.drawPoint(point.x, point.y, paint);
                }
            }
        }
    }

    @Override
    @SuppressLint({"DrawAllocation", "CheckResult"})
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The drawable must be a BitmapDrawable for this cast to work.
        sourceBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        if (sourceBitmap == null)
            return;
        // The first bitmap seen is always scanned; later ones are scanned only when they differ
        // from the last scanned bitmap and remeasure is set.
        if (previousBitmap == null)
            previousBitmap = sourceBitmap;
        else {
            //如果两帧的图片一样，或者不需要重新测量，则结束测量过程
            if (sourceBitmap.equals(previousBitmap) || !remeasure)
                return;
        }
        // listener must already be set, since prepare is called before any work begins.
        listener.prepare();

        previousBitmap = sourceBitmap;

        width = sourceBitmap.getWidth();
        height = sourceBitmap.getHeight();
        // One int per pixel; the scan loop runs over every index of this array.
        pixels = new int[width * height];
        // 获得图片的ARGB值
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // A new paint is made for each scan, taking the current strokeWidth and colour, or white
        // when no colour was set.
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(paintColor == 0 ? Color.WHITE : paintColor);

        // The pixel scan runs on the io scheduler and its result is handled on the main thread, so
        // onMeasure returns before the points are ready.
        Observable.create(new ObservableOnSubscribe<ArrayList<Point>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Point>> e) throws Exception {
                // isStrokePixel updates currentRow for this index first, so add and column here
                // use the row it used, and the point gets the 0-based y currentRow - 1.
                for (int index = 0; index < pixels.length; index++) {
                    if (isStrokePixel(index)) {
                        int add = (currentRow - 1) * width;
                        int column = index - add;//像素点所处位置
                        synchronized (strokePoints) {
                            strokePoints.add(new Point(column, currentRow - 1));
                        }
                    }
                }
                // The shared list itself is emitted once, after all pixels have been checked.
                e.onNext(strokePoints);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Point>>() {
                    @Override
                    public void accept(ArrayList<Point> strokePixels) throws Exception {
                        //描边像素点添加完毕
                        //通知View重绘
                        invalidate();
                        listener.hideProgress();
                    }
                });
        // Cleared right after the scan starts, so the next bitmap needs another setOnMeasure(true)
        // before it is scanned.
        remeasure = false;
    }

    public void setAnInterface(StrokeListener listener) {
        this.listener = listener;
    }

    public void setOnMeasure(boolean isRemeasure) {
        this.remeasure = isRemeasure;
    }

    /**
     * Ignored until points exist, which also means the paint has been created; a colour passed
     * earlier is not kept.
     */
    public void setPaintStrokeColor(int color) {

        if (strokePoints.size() > 0) {
            paintColor = color;
            paint.setColor(color);
            invalidate();
        }
    }

    /**
     * Same guard as the colour setter. The width also sizes each drawn point, and a value above 0
     * is what turns drawing on in onDraw.
     */
    public void setPaintStrokeWidth(int strokeWidth) {

        if (strokePoints.size() > 0) {
            this.strokeWidth = strokeWidth;
            paint.setStrokeWidth(strokeWidth);
            invalidate();
        }
    }
}

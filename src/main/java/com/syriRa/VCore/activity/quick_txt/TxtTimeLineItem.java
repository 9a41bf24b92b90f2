/*
 * Lays out and paints one text clip as a block on a vertical time line, where y grows with time at
 * unit × 4 pixels per second below the top margin, and maps touch points back to parts of that
 * block. layoutRects must run before draw or hitTest, because both read the rectangles it builds.
 * setSelected reruns layoutRects after dropping the cached text thumbnail. draw stores
 * scrollOffset, which keeps a clip with an end point inside the view, and hitTest reuses that
 * offset, so hits match the last frame drawn.
 */
package com.syriRa.VCore.activity.quick_txt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;

// Draws one text clip on the time line and hit-tests its handles and icons.
public class TxtTimeLineItem {
    private final TxtTimeLineMetrics metrics;
    private final NinePatch normalBg;
    private final NinePatch selectedBg;
    private final Bitmap rightIconBitmap;
    private final TimeTxtBean timeTxt;
    private final Bitmap startHandleBitmap;
    private final Bitmap moreHandleBitmap;
    private final Bitmap firstHandleBitmap;
    private final Bitmap thirdHandleBitmap;
    private final Bitmap endEditBitmap;
    private final Bitmap closeBitmap;
    private final Paint textPaint;
    private final float thumbPaddingLeft;
    private final float thumbPaddingRight;
    private final Paint tickPaint;
    /**
     * Width reserved left of the block for the start tick. For a clip with an editable end time
     * the same amount is reserved again for the end marker.
     */
    private final float startHandleSize;
    private final float endHandleSize;

    /**
     * Size of each of the four handle blocks shown in a row while selected. The blocks are
     * separated by blockGap, and the background is shifted right by 4 × (blockWidth + blockGap).
     */
    private final float blockWidth;
    private final float blockHeight;
    private final float iconSize;
    private final float blockGap;

    private RectF bgRect;
    private RectF startHandleRect;

    private RectF moreHandleRect;
    private RectF firstHandleRect;
    private RectF thirdHandleRect;
    private RectF endEditRect;
    private RectF thumbRect;
    private RectF iconRect;
    private RectF closeRect;
    /**
     * Segments for Canvas.drawLines, given as four floats (x0, y0, x1, y1) per segment, three
     * segments in each array.
     */
    private float[] startTickLines;
    private float[] endTickLines;

    /**
     * Assigned only in setSelected; until then it is 0 and the slanted tick strokes have no
     * length.
     */
    private float tickSize;
    private Bitmap thumbBitmap;
    /**
     * selected switches to the handle-row layout; pressed and highlighted choose the selected
     * background, and pressed also hides the end marker.
     */
    private boolean selected = false;
    private boolean showCloseIcon = false;
    private boolean pressed = false;
    private boolean highlighted = false;


    // 用于滚动时解决资源遮挡性的处理
    private float scrollOffset = 0;


    /**
     * showState decides whether the close icon is drawn and hit-tested while the clip is not
     * selected; the bitmaps and nine-patches passed in are drawn as given and not recycled here.
     */
    public TxtTimeLineItem(TxtTimeLineMetrics metrics,
                         TimeTxtBean timeTxt,
                         NinePatch normalBg,
                         NinePatch selectedBg,
                         Bitmap startHandleBitmap,
                         Bitmap moreHandleBitmap,
                         Bitmap firstHandleBitmap,
                         Bitmap thirdHandleBitmap,
                         Bitmap endEditBitmap,
                         Bitmap rightIconBitmap,
                         Bitmap closeBitmap,
                         boolean showState) {

        this.metrics = metrics;
        this.normalBg = normalBg;
        this.selectedBg = selectedBg;
        this.rightIconBitmap = rightIconBitmap;
        this.timeTxt = timeTxt;
        this.startHandleBitmap = startHandleBitmap;
        this.moreHandleBitmap = moreHandleBitmap;
        this.firstHandleBitmap = firstHandleBitmap;
        this.thirdHandleBitmap = thirdHandleBitmap;
        this.endEditBitmap = endEditBitmap;
        this.closeBitmap = closeBitmap;

        this.showCloseIcon = showState;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#212939"));
        textPaint.setStyle(Paint.Style.FILL);
        thumbPaddingLeft = DensityUtils.dp2px(24 - 6f);
        thumbPaddingRight = DensityUtils.dp2px(10f);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.parseColor("#404C64"));
        tickPaint.setStrokeWidth(3f);

        startHandleSize = DensityUtils.dp2px(34f);
        endHandleSize = DensityUtils.dp2px(34f);
        blockWidth = DensityUtils.dp2px(37f);
        blockHeight = DensityUtils.dp2px(53f);
        iconSize = DensityUtils.dp2px(30f);
        blockGap = DensityUtils.dp2px(8f);
    }

    // 计算增加一段时间后剪辑的持续时间
    // durationOffset：持续时间的变化量
    // 返回修改后的剪辑的结束时间
    public float toEndTime(float durationOffset) {
        // Converts a drag of durationOffset pixels to seconds at unit × 4 pixels per second and
        // adds that to the end time. With unit at 40 px, an 80 px drag adds 0.5 s. A negative
        // offset moves the end earlier, and nothing is clamped.
        float endTime = timeTxt.getEndTime();
        endTime = endTime + durationOffset / (metrics.getUnit() * 4);

        return endTime;
    }

    // 计算将开始时间向后移动一段时间后剪辑的持续时间
    // durationOffset：持续时间的变化量
    // 返回修改后的剪辑的开始时间
    public float toStartTime(float durationOffset) {
        // Uses the same pixel-to-second conversion as toEndTime; nothing here stops the result
        // from going negative or past the end time.
        float startTime = timeTxt.getStartTime();
        startTime = startTime + durationOffset / (metrics.getUnit() * 4);

        return startTime;
    }

    // 获取关联的剪辑对象，该对象包含与剪辑相关的数据
    // 返回剪辑的数据
    public TimeTxtBean getTimeTxt() {
        return timeTxt;
    }


    // 用于执行命中测试，确定用户点击的区域
    public int hitTest(float x, float y, float canvasY) {
        // Returns -1 for no hit. When selected it returns 2 to 5 for the start, more, first and
        // third handles, checked in that order, and then 1 for the background. Otherwise it
        // returns 6 for the end marker, 1 for the background and 7 for the close icon. y is moved
        // into item coordinates by the canvasY and scrollOffset that draw used.
        int ret = -1;

        float offsetCanvasY = canvasY + scrollOffset;

        if (selected) { //判断是否有selected选中
            if (startHandleRect.contains(x, y - offsetCanvasY)) {
                ret = 2;
            } else if (moreHandleRect.contains(x, y - offsetCanvasY)) {
                ret = 3;
            } else if (firstHandleRect.contains(x, y - offsetCanvasY)) {
                ret = 4;
            } else if (thirdHandleRect.contains(x, y - offsetCanvasY)) {
                ret = 5;
            } else if (bgRect.contains(x - startHandleRect.width() - moreHandleRect.width() - firstHandleRect.width() - thirdHandleRect.width() - blockGap * 4, y - offsetCanvasY)) {
                ret = 1;
            }
        } else {
            // The end marker is drawn before the scrollOffset translation, so it is tested against
            // canvasY alone.
            if (timeTxt.isNeedEditEndTime() && endEditRect.contains(x, y - canvasY)) {
                ret = 6;
            } else if (bgRect.contains(x, y - offsetCanvasY)) {
                ret = 1;
            } else if (showCloseIcon && closeRect.contains(x, y - offsetCanvasY)) {
                ret = 7;
            }
        }

        return ret;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    // 绘制剪辑项
    public void draw(Canvas canvas, float canvasY) {
        // Reset on every frame so that a clip which stops being pinned draws at its laid-out
        // position; an early return leaves it at 0.
        scrollOffset = 0;
        if (timeTxt.isNeedEditEndTime()) {
            // Content y of the clip's end point. -canvasY is the content y at the top of the view,
            // so the clip is skipped once its end has scrolled above the top.
            float endScrollY = (timeTxt.getEndTime() * metrics.getPixelsPerSecond()) + metrics.getMargin();
            if (-canvasY > endScrollY) { //判断是否需要终止编辑点
                return;
            }

            //当前cavasY获取终点进入屏幕时正显示的Y
            float showEndScrollY = -canvasY + ScreenUtils2.getScreenHeight();
            if (showEndScrollY < bgRect.top) {
                return;
            }
            //解决遮住终点的问题滚到-canvas.y,朝上叠加移动量
            if (bgRect.bottom < endScrollY && -canvasY > bgRect.top && -canvasY < endScrollY) {
                if ((endScrollY - (-canvasY)) < bgRect.height()) {
                    scrollOffset = endScrollY - bgRect.top - bgRect.height();
                } else {
                    scrollOffset = -canvasY - bgRect.top;
                }
            }
        } else {
            // A clip without an end point is skipped as soon as its top scrolls above the view's
            // top or lies below the view's bottom.
            if (-canvasY > bgRect.top || -canvasY + ScreenUtils2.getScreenHeight() < bgRect.top) {
                return;
            }
        }

        // Each save below is matched by a restore under the same scrollOffset test, and
        // scrollOffset does not change during draw, so the nested pairs stay balanced.
        canvas.save();

        canvas.translate(0, canvasY);

        //如果处于编辑状态
        if (selected) {
            //处理与遮挡资源的冲突
            if (scrollOffset != 0) {
                canvas.save();
                canvas.translate(0, scrollOffset);
            }

            canvas.drawBitmap(firstHandleBitmap, null, firstHandleRect, textPaint);
            canvas.drawBitmap(startHandleBitmap, null, startHandleRect, textPaint);
            canvas.drawBitmap(thirdHandleBitmap, null, thirdHandleRect, textPaint);
            canvas.drawBitmap(moreHandleBitmap, null, moreHandleRect, textPaint);

            //处理与遮挡资源的冲突
            if (scrollOffset != 0) {
                canvas.restore();
            }


        } else {
            if (timeTxt.isNeedEditEndTime() && !pressed) {
                //绘制短竖线
                canvas.drawLines(startTickLines, tickPaint);
                canvas.drawLines(endTickLines, tickPaint);
                //添加斜着的文字icon
                canvas.drawBitmap(endEditBitmap, null, endEditRect, textPaint);
            } else {
                canvas.drawLines(startTickLines, tickPaint);
            }
        }

        //处理与遮挡资源的冲突
        if (scrollOffset != 0) {
            canvas.save();
            canvas.translate(0, scrollOffset);
        }
        if (selected) {
            // Moves the background, thumbnail and icons right past the four-handle row; hitTest
            // undoes the same shift.
            canvas.translate(moreHandleRect.width() + startHandleRect.width() + firstHandleRect.width() + thirdHandleRect.width() + blockGap * 4, 0);
        }

        //按下或高亮时使用选中背景
        if (pressed || highlighted) {
            selectedBg.draw(canvas, bgRect);
        } else {
            normalBg.draw(canvas, bgRect);
        }

        if (thumbBitmap != null) {
            canvas.drawBitmap(thumbBitmap, null, thumbRect, textPaint);
        }

        canvas.drawBitmap(rightIconBitmap, null, iconRect, textPaint);

        if (showCloseIcon && !selected) {
            canvas.drawBitmap(closeBitmap, null, closeRect, textPaint);
        }


        //处理与遮挡资源的冲突
        if (scrollOffset != 0) {
            canvas.restore();
        }

        canvas.restore();
    }

    // 释放item中的图片缩略图的内存
    public void recycleThumb() {
        // The field is nulled so the next layoutRects renders a new thumbnail instead of reusing a
        // recycled bitmap.
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    // 重新计算item内部布局矩形的位置和大小
    public void layoutRects() {
        // The block's top is the margin plus startTime seconds at unit × 4 px each, and its right
        // edge sits 28 dp from the screen edge. Its left edge moves right to make room for ticks
        // only when the clip is not selected.
        float left = metrics.getPadding();
        float top = metrics.getMargin();

        // Height requested for the text thumbnail is scale × unit × 4, the pixel length of half a
        // second; the block then takes the thumbnail's actual height.
        int height = (int) (metrics.getScale() * metrics.getUnit() * 4);
        top += timeTxt.getStartTime() * metrics.getUnit() * 4;

        left += metrics.getThumbGap() * 2.5f;

        float right = ScreenUtils2.getScreenWidth() - DensityUtils.dp2px(28f);

        if (!selected) { //判断是否需要在屏幕外添加编辑中要展示的ui
            if (timeTxt.isNeedEditEndTime()) { //是否需要自定义编辑结尾时间
                float startEditRectMarginLeft = startHandleSize + endHandleSize; //文字到框的间隙
                left += startEditRectMarginLeft;

                // Draws a horizontal line across the reserved width at the start time, plus two
                // strokes from its left end, each tickSize / 2 long in both x and y.
                startTickLines = new float[]{left - startEditRectMarginLeft, top, left, top,
                        left - startEditRectMarginLeft, top, left - startEditRectMarginLeft + tickSize / 2f, top - tickSize / 2f,
                        left - startEditRectMarginLeft, top, left - startEditRectMarginLeft + tickSize / 2f, top + tickSize / 2f};

                //编辑对勾状态
                float endEditWidth = metrics.getUnit() * 1.8f; //设置编辑框宽高

                float endEditRectMarginLeft = endHandleSize; //编辑框到文字的间隙

                float endEditRectLeft = left - endEditRectMarginLeft - endEditWidth / 2;
                // The marker is a square of side unit × 1.8, centred vertically on the end time's
                // y (top plus duration × unit × 4) and shifted 20 px right.
                float endEditRectTop = top + endEditWidth / 2 + (timeTxt.getEndTime() - timeTxt.getStartTime()) * metrics.getUnit() * 4;

                endEditRect = new RectF(endEditRectLeft + 20, endEditRectTop - endEditWidth, endEditRectLeft + endEditWidth + 20, endEditRectTop);

                // Draws a line from the start tick to the marker's top centre, a horizontal line
                // at the marker's mid-height, and one slanted stroke at that line's left end.
                endTickLines = new float[]{left + 20 - endHandleSize, top, endEditRect.centerX(), endEditRect.top,
                        left - startEditRectMarginLeft, endEditRect.centerY(), endEditRect.left, endEditRect.centerY(),
                        left - startEditRectMarginLeft, endEditRect.centerY(), left - startEditRectMarginLeft + tickSize / 2f, endEditRect.centerY() + tickSize / 2f};

            } else {
                float startEditRectMarginLeft = startHandleSize; //文字到框的间隙
                left += startEditRectMarginLeft;

                startTickLines = new float[]{left - startEditRectMarginLeft, top, left, top,
                        left - startEditRectMarginLeft, top, left - startEditRectMarginLeft + tickSize / 2f, top - tickSize / 2f,
                        left - startEditRectMarginLeft, top, left - startEditRectMarginLeft + tickSize / 2f, top + tickSize / 2f};
            }
        }

        int thumbHeight = 0;
        // The text width follows the current left edge, which differs between the selected and
        // unselected layouts; this is why setSelected drops the cached thumbnail so it is rebuilt
        // at the new width.
        if (thumbBitmap == null) {
            float textWidth = right - left - thumbPaddingLeft - thumbPaddingRight;

            Bitmap textBitmap = TxtSpiltHelper.createRichThumbBmp(timeTxt.getShotImageTextStyle(),
                    (int) textWidth, height, DensityUtils.dp2px(14f), 2);

            thumbBitmap = textBitmap;
        }

        thumbHeight = thumbBitmap.getHeight();

        // The rectangles below use a top raised by 2 px, while the tick lines and end marker above
        // use the unshifted top.
        top -= 2;

        bgRect = new RectF(left, top, right, top + thumbHeight);

        iconRect = new RectF(right - iconSize / 2, top, right + iconSize / 2, top + iconSize);

        firstHandleRect = new RectF(left, top, left + blockWidth, top + blockHeight);
        startHandleRect = new RectF(left + blockWidth + blockGap, top, left + blockWidth * 2 + blockGap, top + blockHeight);
        thirdHandleRect = new RectF(left + blockWidth * 2 + blockGap * 2, top, left + blockWidth * 3 + blockGap * 2, top + blockHeight);
        moreHandleRect = new RectF(left + blockWidth * 3 + blockGap * 3, top, left + blockWidth * 4 + blockGap * 3, top + blockHeight);

        thumbRect = new RectF(bgRect.left + thumbPaddingLeft, bgRect.top, bgRect.right - thumbPaddingRight, bgRect.bottom);

        closeRect = new RectF(left + 20 - startHandleSize * 2, top - 9 + startHandleSize - metrics.getUnit() * 1.8f, left + 30 - startHandleSize * 2 + metrics.getUnit() * 1.8f, top + startHandleSize);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * Recycles and drops the thumbnail, then reruns layoutRects, so the block, handles and
     * thumbnail are rebuilt for the new state. tickSize is set to unit × 1.1 before that layout
     * uses it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        tickSize = metrics.getUnit() *1.1f;
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
        }
        thumbBitmap = null;
        layoutRects();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}

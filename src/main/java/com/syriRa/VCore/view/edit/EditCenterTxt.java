/*
 * Draws one timed text block on the edit timeline and resolves touches on it. resetStartTime turns
 * the bean's times into every rectangle and line array that onDraw paints and isHit tests, so init
 * must run before either. In normal mode a line arrow leads to the block from the left, plus an
 * end marker and its lines when the end time is editable. In edit mode the add, edit and delete
 * icons sit at the left and the block is drawn shifted right past them.
 */
package com.syriRa.VCore.view.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;

public class EditCenterTxt implements IDraw {
    private final Paint paintBg;
    private final float txtPaddingLeft;
    private final float txtPaddingRight;
    private final EditTimeBean txtBean;
    private final EditParams params;
    private final Paint paintDash;
    private final Bitmap bmpEdit;
    private final Bitmap bmpDel;
    private final Bitmap bmpAdd;
    private final Bitmap bmpSpit;
    private final Bitmap bmpEnd;
    private final float lineLeftLength;
    private final float lineRightLength;
    /**
     * Segment lists for drawLines, four floats per segment (x0, y0, x1, y1).
     */
    private float[] lineStartPoints;
    private float[] lineEndPoints;
    private float arrowHeight;
    private RectF spitRect;
    private RectF addRect;
    private RectF editRect;
    private RectF delRect;
    private RectF txtRect;
    private Bitmap txtThumBmp;
    private RectF bgRect;
    private final NinePatch bgNinePatch;
    private RectF endRect;
    private boolean isEditMode = false;
    private boolean isLong = false;

    public EditCenterTxt(EditParams params, EditTimeBean txtBean, NinePatch bgNinePatch,
            Bitmap bmpEdit, Bitmap bmpDel,
            Bitmap bmpAdd, Bitmap bmpSpit, Bitmap bmpEnd) {
        this.params = params;
        this.bgNinePatch = bgNinePatch;
        this.txtBean = txtBean;
        this.bmpEdit = bmpEdit;
        this.bmpDel = bmpDel;
        this.bmpAdd = bmpAdd;
        this.bmpSpit = bmpSpit;
        this.bmpEnd = bmpEnd;
        paintBg = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paintBg.setColor(Color.parseColor("#212939"));
        paintBg.setStyle(Paint.Style.FILL);
        this.txtPaddingLeft = DensityUtils.dp2px(18F);
        this.txtPaddingRight = DensityUtils.dp2px(10F);
        paintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintDash.setStyle(Paint.Style.STROKE);
        paintDash.setColor(Color.parseColor("#404C64"));
        paintDash.setStrokeWidth(3);
        lineLeftLength = DensityUtils.dp2px(34F);
        lineRightLength = DensityUtils.dp2px(34F);
    }

    /**
     * Turns a vertical drag in pixels into the end time it would give, without changing the bean:
     * one time unit is numHeightPerUnit * 4 pixels, so with 40 px steps an 80 px drag adds 0.5.
     */
    public float cacluteFutureEndTime(float offsety) {
        return txtBean.getEndTime() + offsety / (params.getNumHeightPerUnit() * 4);

    }

    public float cacluteFutureTime(float offsety) {
        return txtBean.getStartTime() + offsety / (params.getNumHeightPerUnit() * 4);
    }

    public EditTimeBean getTxtBean() {
        return txtBean;
    }

    @Override
    public void init(EditParams params) {
        // arrowHeight must be set before resetStartTime builds the arrowheads, and resetStartTime
        // must run before the text bitmap is sized from txtRect.
        arrowHeight = params.getNumHeightPerUnit() * 1.1F;
        resetStartTime();
        // 生成文本图片
        txtThumBmp = TxtSpiltHelper.createRichThumbBmp(txtBean.getShotImageTextStyle(), (int) txtRect.width(),
                (int) txtRect.height(), DensityUtils.dp2px(14F));
    }

    /**
     * Returns which part of the block lies under a touch: 2 edit, 3 delete, 4 add, 5 spitRect, 1
     * background, 6 end marker, -1 nothing. offsetY is subtracted so that screen y matches the
     * layout space that onDraw shifts by translateY.
     */
    public int isHit(float x, float y, float offsetY) {
        if (isEditMode) {
            if (editRect.contains(x, y - offsetY)) {
                return 2;
            }
            if (delRect.contains(x, y - offsetY)) {
                return 3;
            }
            if (addRect.contains(x, y - offsetY)) {
                return 4;
            }
            // In edit mode onDraw shifts the block right by the three icon widths, so x is shifted
            // back before testing it. spitRect overlaps bgRect's right edge and is tested first,
            // so that overlap returns 5.
            if (spitRect.contains(x - editRect.width() - delRect.width() - addRect.width(),
                    y - offsetY)) {
                return 5;
            }
            if (bgRect.contains(x - editRect.width() - delRect.width() - addRect.width(),
                    y - offsetY)) {
                return 1;
            }
        } else {
            // The flag check keeps an endRect that was never built from being read.
            if (txtBean.isNeedEditEndTime()) {
                if (endRect.contains(x, y - offsetY)) {
                    return 6;
                }
            }
            if (spitRect.contains(x, y - offsetY)) {
                return 5;
            }
            if (bgRect.contains(x, y - offsetY)) {
                return 1;
            }
        }
        return -1;
    }

    public boolean isLong() {
        return isLong;
    }

    @Override
    public void onDraw(Canvas canvas, float translateY) {
        canvas.save();
        canvas.translate(0, translateY);
        if (isEditMode) {
            canvas.drawBitmap(bmpAdd, new Rect(0, 0, bmpAdd.getWidth(), bmpAdd.getHeight()),
                    addRect,
                    paintBg);
            canvas.drawBitmap(bmpEdit, new Rect(0, 0, bmpEdit.getWidth(), bmpEdit.getHeight()),
                    editRect, paintBg);
            canvas.drawBitmap(bmpDel, new Rect(0, 0, bmpDel.getWidth(), bmpDel.getHeight()),
                    delRect,
                    paintBg);
            // Shifts everything drawn after this right by the icon row's width, matching the x
            // correction in isHit.
            canvas.translate(delRect.width() + editRect.width() + addRect.width(), 0);
        } else {
            if (txtBean.isNeedEditEndTime()) {
                canvas.drawLines(lineStartPoints, paintDash);
                canvas.drawLines(lineEndPoints, paintDash);
                canvas.drawBitmap(bmpEnd, null, endRect,
                        paintBg);
            } else {
                // 默认情况只有开始时间
                canvas.drawLines(lineStartPoints, paintDash);
            }
        }
        // When isLong is set, an opaque grey fill covers the nine-patch background before the text
        // is drawn on top.
        bgNinePatch.draw(canvas, bgRect);
        if (isLong) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#666666"));
            canvas.drawRect(bgRect,paint);
        }
        if (txtThumBmp != null) {
            // Drawn unfiltered, so the words stay sharp where the block lies between whole pixels.
            canvas.drawBitmap(txtThumBmp, null, txtRect, null);
        }
        canvas.drawBitmap(bmpSpit, new Rect(0, 0, bmpSpit.getWidth(), bmpSpit.getHeight()), spitRect,
                paintBg);
        canvas.restore();
    }

    @Override
    public void release() {
        // Only the text bitmap is recycled; the passed-in icon bitmaps are not. A later init
        // builds a new one.
        if (txtThumBmp != null && !txtThumBmp.isRecycled()) {
            txtThumBmp.recycle();
            txtThumBmp = null;
        }
    }

    /**
     * 根据开始时间重置起始点
     */
    public void resetStartTime() {
        // minH is the block height for txtMinSpanTime: 0.5 * 40 * 4 = 80 px with 40 px steps. top
        // is the start time's y: 30 + 2 * 160 = 350 px for a 30 px offset and start time 2.
        float minH = params.getTxtMinSpanTime() * params.getNumHeightPerUnit() * 4;
        float top = params.getNumStartOffset()
                + txtBean.getStartTime() * params.getNumHeightPerUnit() * 4;
        float left;
        float right = ScreenUtils2
                .getScreenWidth() - DensityUtils.dp2px(28F);
        // 编辑模式的时候去掉左侧线条
        if (!isEditMode) {
            // The block starts past the side strip and 2.5 long-tick widths; the arrow length is
            // then added so the arrow fills the gap.
            left = params.getLeftSideColorWidth() + params.getNumLineLongW() * 2.5F;
            // The start arrow is a shaft ending at the block, plus two strokes from its left end
            // going up and down by arrowHeight / 2, which form a head that points left.
            if (txtBean.isNeedEditEndTime()) {
                left += (lineLeftLength + lineRightLength);
                // 选择模式才画结束位置
                lineStartPoints = new float[]{
                        left - (lineLeftLength + lineRightLength), top,
                        left,
                        top,

                        left - (lineLeftLength + lineRightLength), top,
                        left - (lineLeftLength + lineRightLength)
                                + arrowHeight / 2, top - arrowHeight / 2,

                        left - (lineLeftLength + lineRightLength), top,
                        left - (lineLeftLength + lineRightLength)
                                + arrowHeight / 2, top + arrowHeight / 2,
                };
                // 结束框
                float endSize = params.getNumHeightPerUnit() * 1.8F;

                // endRect is centred on x = left - lineRightLength and on the end time's y; with a
                // duration of 1.5 and 40 px steps that is 240 px below top.
                float endRectLeft = left - lineRightLength - endSize / 2;

                float endRectTop = top + endSize / 2
                        + (txtBean.getEndTime() - txtBean.getStartTime()) * params
                        .getNumHeightPerUnit() * 4;

                endRect = new RectF(endRectLeft, endRectTop - endSize, endRectLeft + endSize,
                        endRectTop);

                // A vertical stroke joins the start line to the marker's top. A horizontal one
                // runs from the arrow's left end to the marker at the end time's y, and one
                // slanted stroke starts there.
                lineEndPoints = new float[]{
                        left - lineRightLength, top,
                        endRect.centerX(),
                        endRect.top,

                        left - (lineLeftLength + lineRightLength), endRect
                        .centerY(),
                        endRect.left,
                        endRect.centerY(),

                        left - (lineLeftLength + lineRightLength), endRect.centerY(),
                        left - (lineLeftLength + lineRightLength)
                                + arrowHeight / 2, endRect.centerY() + arrowHeight / 2,
                };
            } else {
                // 默认情况只有开始时间
                left += lineLeftLength;
                lineStartPoints = new float[]{
                        left - lineLeftLength, top,
                        left,
                        top,

                        left - lineLeftLength, top,
                        left - lineLeftLength + arrowHeight / 2, top - arrowHeight / 2,

                        left - lineLeftLength, top,
                        left - lineLeftLength + arrowHeight / 2, top + arrowHeight / 2,
                };
            }
        } else {
            // Edit mode drops the arrow offset: the icons take left to left + 3 * minH, and onDraw
            // draws the block shifted past them.
            left = params.getLeftSideColorWidth() + params.getNumLineLongW() * 2.5F;
        }
        // Every rectangle starts 2 px above top and is minH tall whatever the duration; spitRect
        // is centred on the block's right edge.
        bgRect = new RectF(left, top - 2, right, top - 2 + minH);
        spitRect = new RectF(right - minH / 2
                , top - 2, right + minH / 2, top - 2 + minH);
        addRect = new RectF(left, top - 2, left + minH, top - 2 + minH);
        float addRight = left + minH;
        editRect = new RectF(addRight, top - 2, left + minH * 2, top - 2 + minH);
        delRect = new RectF(left + minH * 2, top - 2, left + minH * 3, top - 2 + minH);
        // 图片文本的区域
        txtRect = new RectF(bgRect.left + txtPaddingLeft, bgRect.top, bgRect.right - txtPaddingRight
                , bgRect.bottom);
    }

    /**
     * Geometry differs between modes, so init rebuilds it and the text bitmap.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        init(params);
    }

    public void setLong(boolean aLong) {
        isLong = aLong;
    }

    private void createTxtBmp() {
    }
}

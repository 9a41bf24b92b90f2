/*
 * Base for stickers whose content is centered at (layoutX, layoutY) and is scaled by scale and
 * rotated by rotateAngle on the canvas, not through a Matrix. Subclasses supply measureContent and
 * drawContent. draw calls drawWithHandles, which measures and centers the content, builds boxRect
 * as the padded and scaled frame, and draws the content. draw then puts the four handle rectangles
 * on the box corners, rotates them, and paints the frame, icons and label. The hit tests read
 * boxRect and the handles as the last draw left them, so they reflect the previous frame. moveTo
 * turns a drag of the rotate handle into rotation and scale changes.
 */
package com.syrira.green_video.util.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.syrira.common.utils.util.DensityUtils;
import com.syrira.green_video.R;
import com.syrira.green_video.util.textScene.geometry.GeometryUtils;

import java.math.BigDecimal;

/**
 * 可拖拽，缩放，旋转的文字贴图
 */
public abstract class TextSceneBase extends BaseTextScene {

    /**
     * Receives the new boxVisible value each time setSelectable runs.
     */
    public interface BoxStatusListener {
        void onBoxStatus(boolean isEmpty);
    }

    /**
     * 坐标，用于确定文字的位置，中心点
     */
    protected int layoutX = 0;
    protected int layoutY = 0;
    private BoxStatusListener boxStatusListener;

    /**
     * 内容的绘制矩形
     */
    protected Rect contentRect = new Rect();
    /**
     * 内容矩形外扩16像素并按scale缩放后的边框矩形
     */
    protected RectF boxRect = new RectF();
    /**
     * Handle hit areas. The constructor replaces these with dp2px(20) squares, and draw moves them
     * to the box corners on every frame.
     */
    protected RectF deleteHandleRect = new RectF();
    protected RectF rotateHandleRect = new RectF();
    protected RectF bottomLeftHandleRect = new RectF();
    protected RectF topHandleRect = new RectF();

    /**
     * Source rectangles that cover each whole icon bitmap.
     */
    protected Rect deleteIconRect = new Rect();
    protected Rect rotateIconRect = new Rect();
    protected Rect topIconRect = new Rect();

    /**
     * Decides whether the frame and icons are drawn; isEmpty also returns it, and the listener is
     * sent it.
     */
    protected boolean boxVisible = true;
    protected Paint borderPaint = new Paint();

    protected Paint contentPaint = new TextPaint();

    /**
     * 旋转角度
     */
    protected float rotateAngle = 0;
    protected float scale = 1;


    protected Bitmap deleteIcon;
    protected Bitmap rotateIcon;
    protected Bitmap topIcon;

    /**
     * Drawn at the top handle position in place of the usual icons while selected is set.
     */
    protected Bitmap extraIcon;

    private String label;
    protected boolean hasLabel = false;
    private RectF textBounds;
    private Paint labelTextPaint;
    private Paint labelBgPaint;
    private boolean rotatable = true;
    private boolean deletable = true;
    private boolean topEnabled = true;

    /**
     * Canvas size recorded by each draw call; getInfo uses it for percentage positions. It is zero
     * until the first draw.
     */
    private int canvasWidth = 0;
    private int canvasHeight = 0;

    public TextSceneBase(Context context) {
        deleteIcon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_action_delete);
        rotateIcon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_action_rotate);
        topIcon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_action_top);
        deleteIconRect.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
        rotateIconRect.set(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
        topIconRect.set(0, 0, topIcon.getWidth(), topIcon.getHeight());


        int handleDefaultSize = DensityUtils.dp2px(20);
        deleteHandleRect = new RectF(0, 0, handleDefaultSize, handleDefaultSize);
        rotateHandleRect = new RectF(0, 0, handleDefaultSize, handleDefaultSize);
        bottomLeftHandleRect = new RectF(0, 0, handleDefaultSize, handleDefaultSize);
        topHandleRect = new RectF(0, 0, handleDefaultSize, handleDefaultSize);

        borderPaint.setColor(Color.LTGRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2f);
    }

    @Override
    public void onSizeChanged(int x, int y) {
        layoutX = x;
        layoutY = y;
    }

    @Override
    public void setAlpha(float alpha) {
        // The value is stored as the rotation angle in degrees.
        rotateAngle = alpha;
    }

    @Override
    public void setRotation(float rotation) {
        // The value is stored as the scale factor; TagTextScene.fitToSize sets scale through this
        // method.
        scale = rotation;
    }


    @Override
    public void setSelectable(boolean selectable) {
        boxVisible = selectable;
        if (boxStatusListener != null) {
            boxStatusListener.onBoxStatus(boxVisible);
        }
    }

    @Override
    public void setBounds(float left, float top, float right, float bottom,
                          float rotation) {
        //do nothing
    }

    /**
     * 设置层的位置，非Matrix
     *
     * @param translateX
     * @param translateY
     */
    @Override
    public void setPosition(float translateX, float translateY, int width, int height) {
        // The position moves in whole pixels because the int cast drops the fraction, so a 0.7px
        // step is lost. A center within 2dp of the canvas middle snaps onto it; with width 1080
        // and 2dp = 6px, any layoutX from 534 to 546 becomes 540.
        layoutX = (int) (layoutX + translateX);
        float halfWidth = width / 2.0f;
        if (layoutX >= halfWidth - DensityUtils.dp2px(2) && layoutX <= halfWidth + DensityUtils.dp2px(2)) {
            layoutX = width / 2;
        }
        layoutY = (int) (layoutY + translateY);
        float halfHeight = height / 2.0f;
        if (layoutY >= halfHeight - DensityUtils.dp2px(2) && layoutY <= halfHeight + DensityUtils.dp2px(2)) {
            layoutY = height / 2;
        }
    }

    /**
     * 移动时调用，处理旋转和缩放
     *
     * @param x
     * @param y
     */
    @Override
    public void moveTo(float x, float y) {
        // x and y are a drag delta added to the rotate handle's center. The change in angle and
        // length of the handle's vector from the box center gives the rotation and scale steps.
        float rotateCenterX = boxRect.centerX();
        float rotateCenterY = boxRect.centerY();

        float oldX = rotateHandleRect.centerX();
        float oldY = rotateHandleRect.centerY();

        float deltaX = oldX - rotateCenterX;
        float deltaY = oldY - rotateCenterY;

        float curDeltaX = oldX + x - rotateCenterX;
        float curDeltaY = oldY + y - rotateCenterY;
        float length1 = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        float length2 = (float) Math.sqrt(curDeltaX * curDeltaX + curDeltaY * curDeltaY);

        if (rotatable) {
            double cosValue = (deltaX * curDeltaX + deltaY * curDeltaY) / (length1 * length2);
            // Written as !(cosValue <= 1) so that a NaN cosine, which occurs when either length is
            // zero, also ends the call. Returning here skips snapping and scaling too.
            if (!(cosValue <= 1)) {
                return;
            }
            if (cosValue < -1) {
                return;
            }

            // determine rotate direction
            int direction = deltaX * curDeltaY - curDeltaX * deltaY > 0 ? 1 : -1;
            float angle = (float) Math.toDegrees(Math.acos(cosValue)) * direction;
            rotateAngle += angle;
        }

        // 接近90度整数倍时吸附
        float modValue = Math.abs(rotateAngle % 90);
        float quarterTurns = Math.abs(rotateAngle / 90);
        BigDecimal bigDecimal = new BigDecimal(quarterTurns);
        String scaleStr = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        int scaleInt = Integer.parseInt(scaleStr);

        if (modValue < 2f || modValue > 88f) {
            rotateAngle = rotateAngle > 0 ? 1 : -1;
            rotateAngle *= scaleInt * 90;
        }

        // Example: if the handle moves from 100px to 150px from the center, scale is multiplied by
        // 1.5.
        scale = scale * length2 / length1;
    }

    /**
     * 计算边框位置并绘制内容
     *
     * @param canvas
     */
    public void drawWithHandles(Canvas canvas) {
        measureContent(canvas, contentRect);
        float textScale = scale;
        float rotate = rotateAngle;
        // Centers the measured content on (layoutX, layoutY); contentRect keeps the unscaled size.
        int translateX = layoutX - contentRect.width() / 2;
        int translateY = layoutY - contentRect.height() / 2;
        contentRect.offset(translateX, translateY);
        boxRect.set(contentRect.left - 16, contentRect.top - 16, contentRect.right + 16, contentRect.bottom + 16);
        // boxRect is already scaled, so the frame drawn later without canvas scaling matches the
        // content drawn with it. The 16px padding is scaled as well.
        GeometryUtils.scaleRect(boxRect, scale);
        canvas.save();
        // Scaling and rotating both pivot on the box center, so the content grows and turns in
        // place.
        canvas.scale(scale, textScale, boxRect.centerX(), boxRect.centerY());
        canvas.rotate(rotate, boxRect.centerX(), boxRect.centerY());
        drawContent(canvas, contentRect, contentPaint);
        canvas.restore();
    }

    /**
     * 测量contentBitmap的宽高，返回实际绘制的Rect
     *
     * @param canvas
     * @param rect
     */
    public abstract void measureContent(Canvas canvas, Rect rect);

    /**
     * 绘制内容
     *
     * @param canvas
     * @param rect
     * @param paint
     */
    public abstract void drawContent(Canvas canvas, Rect rect, Paint paint);

    public int getLayoutX() {
        return layoutX;
    }

    public int getLayoutY() {
        return layoutY;
    }

    public void setLabel(String string) {
        label = string;
        if (TextUtils.isEmpty(string)) {
            hasLabel = false;
            return;
        }
        hasLabel = true;
        // The paints are created once, on the first non-empty label, and reused after that.
        if (labelTextPaint == null) {
            labelBgPaint = new Paint();
            labelBgPaint.setColor(Color.BLACK);
            labelTextPaint = new TextPaint();
            labelTextPaint.setTextSize(DensityUtils.sp2px(10));
            labelTextPaint.setColor(Color.WHITE);
            labelTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        Rect bounds = new Rect();
        labelTextPaint.getTextBounds(string, 0, string.length(), bounds);
        // The label box is the text bounds plus 32px in each dimension, leaving 16px around the
        // text.
        textBounds = new RectF(0, 0, bounds.width() + 32, bounds.height() + 32);
    }

    @Override
    public boolean onLongPress(float x, float y) {
        //do nothing;
        return false;
    }

    @Override
    public boolean onTouchDown(int width) {
        float half = width / 2.0f;
        // True when the box center lies within 2dp of the horizontal middle of a view of the given
        // width.
        if (boxRect.centerX() >= half - DensityUtils.dp2px(2) && boxRect.centerX() <= half + DensityUtils.dp2px(2)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchUp(int height) {
        float half = height / 2.0f;
        // The same test on the vertical axis, against the given height.
        if (boxRect.centerY() >= half - DensityUtils.dp2px(2) && boxRect.centerY() <= half + DensityUtils.dp2px(2)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onPressStart(float x, float y) {
        // Tests the delete handle, and reports no hit while deletion is disabled.
        return deletable && deleteHandleRect.contains(x, y);
    }

    @Override
    public boolean onTouchMove(float x, float y) {
        Point point = new Point(0, 0);
        point.set((int) x, (int) y);
        // The touch point is turned back by the box's rotation, so an axis-aligned contains check
        // can test the rotated box. Coordinates are truncated to whole pixels first.
        GeometryUtils.rotatePoint(point, boxRect.centerX(), boxRect.centerY(), -rotateAngle);
        return boxRect.contains(point.x, point.y);
    }

    @Override
    public boolean onTouchEnd(float x, float y) {
        // onTouchEnd and contains both test the top handle; selected gates this one and topEnabled
        // gates contains.
        return selected && topHandleRect.contains(x, y);
    }

    @Override
    public boolean onHover(float x, float y) {
        return rotateHandleRect.contains(x, y);
    }

    @Override
    public boolean contains(float x, float y) {
        return topEnabled && topHandleRect.contains(x, y);
    }

    @Override
    public float getRotation() {
        // Always 0; the actual angle is kept in rotateAngle.
        return 0;
    }

    @Override
    public RectF getBounds() {
        // Returns the live rotate handle rectangle, so callers see it move on the next draw.
        return rotateHandleRect;
    }

    @Override
    public RectF getClipRect() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return boxVisible;
    }

    @Override
    public void draw(Canvas canvas) {
        // A disabled scene draws nothing, and its handle rectangles keep their last positions.
        if (!isEnabled()) return;
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        drawWithHandles(canvas);

        // Half the handle width, so each handle is centered on a box corner. Example: a 60px
        // handle is offset to (boxRect.left - 30, boxRect.top - 30).
        int offset = (int) deleteHandleRect.width() >> 1;
        deleteHandleRect.offsetTo(boxRect.left - offset, boxRect.top - offset);
        rotateHandleRect.offsetTo(boxRect.right - offset, boxRect.bottom - offset);
        bottomLeftHandleRect.offsetTo(boxRect.left - offset, boxRect.bottom - offset);
        topHandleRect.offsetTo(boxRect.right - offset, boxRect.top - offset);

        // Each handle is turned with GeometryUtils.rotateRect about the box center by rotateAngle,
        // the same angle used for the frame. This runs before the visibility check, so hit tests
        // still work while the frame is hidden.
        GeometryUtils.rotateRect(deleteHandleRect, boxRect.centerX(), boxRect.centerY(), rotateAngle);
        GeometryUtils.rotateRect(rotateHandleRect, boxRect.centerX(), boxRect.centerY(), rotateAngle);
        GeometryUtils.rotateRect(bottomLeftHandleRect, boxRect.centerX(), boxRect.centerY(), rotateAngle);
        GeometryUtils.rotateRect(topHandleRect, boxRect.centerX(), boxRect.centerY(), rotateAngle);

        if (!boxVisible) {//不显示边框
            return;
        }

        canvas.save();
        canvas.rotate(rotateAngle, boxRect.centerX(), boxRect.centerY());
        canvas.drawRoundRect(boxRect, 10.0f, 10.0f, borderPaint);
        canvas.restore();

        // While selected, only extraIcon is drawn; the delete, rotate and top icons and the label
        // appear only otherwise.
        if (selected) {
            canvas.drawBitmap(extraIcon, topIconRect, topHandleRect, null);
        } else {
            if (deletable) {
                canvas.drawBitmap(deleteIcon, deleteIconRect, deleteHandleRect, null);
            }
            canvas.drawBitmap(rotateIcon, rotateIconRect, rotateHandleRect, null);
            if (topEnabled) {
                canvas.drawBitmap(topIcon, topIconRect, topHandleRect, null);
            }

            if (hasLabel && textBounds != null) {
                // The label is centered horizontally above the box, with its bottom on the box's
                // top edge, and it turns with the box.
                textBounds.offsetTo((boxRect.left + boxRect.right - textBounds.width()) / 2, boxRect.top - textBounds.height());
                canvas.save();
                canvas.rotate(rotateAngle, boxRect.centerX(), boxRect.centerY());
                canvas.drawRect(textBounds, labelBgPaint);
                Paint.FontMetricsInt fm = labelTextPaint.getFontMetricsInt();
                // Shifts the baseline so the glyphs' vertical middle lands on the label's center.
                // Example: top -30 and bottom 8 give (8 - 30)/2 = -11, so the baseline is centerY
                // + 11.
                float baseline = textBounds.centerY() - (fm.bottom + fm.top) / 2;
                canvas.drawText(label, textBounds.centerX(), baseline, labelTextPaint);
                canvas.restore();
            }
        }
    }

    @Override
    public TextControllerInfo getInfo() {
        TextControllerInfo info = new TextControllerInfo(4);
        info.setLayoutX(layoutX);
        info.setLayoutY(layoutY);
        // Percentage positions fall back to 0 until a draw has recorded a canvas size.
        info.setLayoutXPercent(canvasWidth != 0 ? layoutX * 1.0f / canvasWidth : 0);
        info.setLayoutYPercent(canvasHeight != 0 ? layoutY * 1.0f / canvasHeight : 0);
        info.setRotateAngle(rotateAngle);
        info.setScale(scale);
        info.setScaleParentWidth(canvasWidth);
        // The unscaled content size; the scale is exported separately.
        info.setRealWidth(contentRect.width());
        info.setRealHeight(contentRect.height());
        info.setParentId(getIndex());
        info.setChildId(getType());
        info.setLock(this.selected);
        info.setHide(this.editing);
        info.setTempShow(this.flipped);
        info.setMirror(this.moved);
        return info;
    }
}

/*
 * Draws a decoded image file as a sticker that can be moved, rotated and scaled on a canvas, with
 * a rounded outline box and delete, rotate and top icons around it. Each draw sizes the bitmap
 * from the canvas, keeping its aspect ratio: half the canvas width in full-screen type, otherwise
 * half the canvas height. The bitmap is then centred on layout_x/layout_y and scaled and rotated
 * about the box centre. drawContent must run before the hit tests, because it rebuilds
 * mHelpBoxRect and moves the handle rects that the detect methods read. Drags change the position
 * through updateLayoutPos, or the angle and scale through the rotate handle, and saveInfo packs
 * this state into a TextControllerInfo.
 */
package com.syriRa.VCore.view.textScene;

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

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.util.RectUtil;
import com.syrira.common.utils.util.DensityUtils;

import java.math.BigDecimal;

public class BitmapController extends TextBaseController {
    private static final String TAG = "BitmapController";
    /**
     * Centre of the unscaled bitmap in canvas pixels; drawText centres mTextRect on this point.
     */
    public  int layout_x = 0, layout_y = 0;
    /**
     * Used as the corner radius of the outline box, not as a handle size.
     */
    public static final int STICKER_BTN_HALF_SIZE = 10;
    /**
     * Raw pixel margin added on every side of the bitmap rect before the box is scaled.
     */
    public static final int PADDING = 16;
    /**
     * Degrees, applied about the help box centre both when drawing and when hit testing.
     */
    public float mRotateAngle = 0.f;
    public float mScale = 1.f;
    private final Paint mTextPaint = new TextPaint();
    /**
     * Destination rect of the bitmap before scale and rotation, rebuilt on every drawText;
     * saveInfo reports its size.
     */
    private final Rect mTextRect = new Rect();
    /**
     * Padded and scaled bitmap rect, kept axis-aligned; rotation is applied only on the canvas and
     * in the hit tests.
     */
    private final RectF mHelpBoxRect = new RectF();
    /**
     * Handle hit areas in canvas coordinates, replaced in the constructor by dp2px(20) squares and
     * moved on each drawContent.
     */
    private RectF mDeleteDstRect = new RectF();
    private RectF mRotateDstRect = new RectF();
    private RectF mZoomDstRect = new RectF();
    private RectF mTopDstRect = new RectF();

    /**
     * Source rects that cover the whole of each icon bitmap.
     */
    private final Rect mDeleteRect = new Rect();
    private final Rect mRotateRect = new Rect();
    private final Rect mTopRect = new Rect();
    private boolean isShowHelpBox = true;
    private final Paint mHelpPaint = new Paint();
    private final String mBitmapPath;
    private final Context mContext;
    /**
     * Canvas width used for the default layout position.
     */
    private final int mCanvasWidth;
    private final Bitmap mDeleteBitmap;
    private final Bitmap mRotateBitmap;
    private final Bitmap mTopBitmap;
    /**
     * True sizes the bitmap by canvas width, false by canvas height.
     */
    private boolean mIsFullScreenType = false;
    /**
     * Fractional drag not yet applied to the integer layout position.
     */
    private float mRemainderX = 0.f, mRemainderY = 0.f;
    Bitmap bitmap;

    @Override
    public boolean detectInAddOne(float x, float y) {
        // Add-one, locked and set-top all test the same top-right handle rect.
        return mTopDstRect.contains(x, y);
    }

    @Override
    public boolean detectInZoom(float x, float y) {
        return false;
    }

    @Override
    public boolean detectInCenterX(int width) {
        // True when the box centre is within dp2px(2) of the middle; for example, width 1080 needs
        // a centre within 540 ± dp2px(2).
        return mHelpBoxRect.centerX() >= width / 2.0F - DensityUtils.dp2px(2) && mHelpBoxRect.centerX() <= width / 2.0F + DensityUtils.dp2px(2);
    }

    @Override
    public boolean detectInCenterY(int height) {
        return mHelpBoxRect.centerY() >= height / 2.0F - DensityUtils.dp2px(2) && mHelpBoxRect.centerY() <= height / 2.0F + DensityUtils.dp2px(2);
    }

    @Override
    public boolean detectInDelete(float x, float y) {
        return mDeleteDstRect.contains(x, y);
    }

    @Override
    public boolean detectInHelpBox(float x, float y) {
        //判断x,y点坐标是否在旋转后的区域内
        Point pt = new Point(0, 0);
        pt.set((int) x, (int) y);
        // The touch point is turned by the opposite angle about the box centre, so an axis-aligned
        // contains check on the unrotated box tests the rotated box.
        RectUtil.rotatePoint(pt, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), -mRotateAngle);
        return mHelpBoxRect.contains(pt.x, pt.y);
    }

    @Override
    public boolean detectInLocked(float x, float y) {
        return mTopDstRect.contains(x, y);
    }

    @Override
    public boolean detectInRotate(float x, float y) {
        return mRotateDstRect.contains(x, y);
    }

    @Override
    public boolean detectInSetTop(float x, float y) {
        return mTopDstRect.contains(x, y);
    }

    public void drawContent(Canvas canvas) {
        // Runs first because it recomputes mHelpBoxRect, which every handle position below depends
        // on.
        drawText(canvas);
        int dw = (int) mDeleteDstRect.width();
        // Half the handle size, so each handle is centred on a box corner.
        int dw2 = dw >> 1;
        // Before rotation the handles sit at the corners: delete top-left, rotate bottom-right,
        // zoom bottom-left, top top-right.
        mDeleteDstRect.offsetTo(mHelpBoxRect.left - dw2, mHelpBoxRect.top - dw2);
        mRotateDstRect.offsetTo(mHelpBoxRect.right - dw2, mHelpBoxRect.bottom - dw2);
        mZoomDstRect.offsetTo(mHelpBoxRect.left - dw2, mHelpBoxRect.bottom - dw2);
        mTopDstRect.offsetTo(mHelpBoxRect.right - dw2, mHelpBoxRect.top - dw2);
        // Each handle rect is passed to RectUtil.rotateRect with the box centre and current angle;
        // the hit tests read the result.
        RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mZoomDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mTopDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        // The handle rects are updated even while the box is hidden, so hit tests keep current
        // positions.
        if (!isShowHelpBox) return;
        canvas.save();
        // Only the outline is drawn on a rotated canvas; the icons are drawn after restore into
        // the already rotated dst rects.
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.drawRoundRect(mHelpBoxRect, STICKER_BTN_HALF_SIZE, STICKER_BTN_HALF_SIZE, mHelpPaint);
        canvas.restore();
        canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect, null);
        canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);
        canvas.drawBitmap(mTopBitmap, mTopRect, mTopDstRect, null);
    }

    @Override
    public void drawText(Canvas canvas) {
        drawText(canvas, layout_x, layout_y, mScale, mRotateAngle);
    }

    @Override
    public RectF getRotateDstRect() {
        return mRotateDstRect;
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public RectF getZoomDstRect() {
        return null;
    }

    @Override
    public boolean getShowHelpBoxStatus() {
        return isShowHelpBox;
    }

    @Override
    public float getTextRectWidth() {
        return 0;
    }

    @Override
    public boolean isTheme() {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    public TextControllerInfo saveInfo() {
        // Real width and height come from mTextRect as laid out on the last draw, before scaling.
        TextControllerInfo info = new TextControllerInfo(1);
        info.setBitmapPath(mBitmapPath);
        info.setLayoutX(layout_x);
        info.setLayoutY(layout_y);
        info.setRotateAngle(mRotateAngle);
        info.setScale(mScale);
        info.setIsFullScreenType(mIsFullScreenType);
        info.setRealWidth(mTextRect.width());
        info.setRealHeight(mTextRect.height());
        return info;
    }

    @Override
    public void setLayoutPos(int x, int y) {
        layout_x = x;
        layout_y = y;
    }

    @Override
    public void setRotate(float rotateAngle) {
        mRotateAngle = rotateAngle;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public void showHelpBox(boolean isShow) {
        isShowHelpBox = isShow;
    }

    @Override
    public void updateLayoutPos(float dx, float dy, int width, int height) {
        // The fractional part of each move is carried over, so slow sub-pixel drags still add up.
        float fx = mRemainderX + dx;
        // Truncation keeps the sign: remainder 0.3 plus dx 0.8 gives 1.1, so the sticker moves 1
        // px and 0.1 is kept; fx -1.3 moves -1 and keeps -0.3.
        mRemainderX = fx - (int) fx;
        layout_x += (int) fx;
        // Snap to the horizontal center when close to it
        if (layout_x >= width / 2.0F - DensityUtils.dp2px(2) && layout_x <= width / 2.0F + DensityUtils.dp2px(2)) {
            layout_x = width / 2;
        }
        float fy = mRemainderY + dy;
        mRemainderY = fy - (int) fy;
        layout_y += (int) fy;
        if (layout_y >= height / 2.0F - DensityUtils.dp2px(2) && layout_y <= height / 2.0F + DensityUtils.dp2px(2)) {
            layout_y = height / 2;
        }
    }

    @Override
    public void updateRotateAndZoom(float dx, float dy) {

        // The angle is measured at the box centre, between the rotate handle's centre before and
        // after the drag.
        float cX = mHelpBoxRect.centerX();
        float cY = mHelpBoxRect.centerY();
        float x = mRotateDstRect.centerX();
        float y = mRotateDstRect.centerY();
        float n_x = mRotateDstRect.centerX() + dx;
        float n_y = mRotateDstRect.centerY() + dy;
        float xa = x - cX;
        float ya = y - cY;
        float xb = n_x - cX;
        float yb = n_y - cY;
        float srcLen = (float) Math.sqrt(xa * xa + ya * ya);
        float curLen = (float) Math.sqrt(xb * xb + yb * yb);
        // Cosine of the turn, from the dot product divided by the two lengths.
        double cos_b = (xa * xb + ya * yb) / (srcLen * curLen);
        // Float rounding can push the cosine just past ±1, where acos is undefined; it is clamped
        // back into range.
        if (cos_b > 1) cos_b = 1;
        if (cos_b < -1) cos_b = -1;
        // A handle on the centre gives a zero length and a NaN cosine; such a step is skipped.
        if (Double.isNaN(cos_b)) return;
        // acos only gives 0 to 180 degrees; the cross product below supplies the direction.
        float angle = (float) Math.toDegrees(Math.acos(cos_b));
        //求出线段AB的单位向量
        float unit_ab_x = xb / curLen;
        float unit_ab_y = yb / curLen;
        //求出线段AC的单位向量
        float unit_ac_x = xa / srcLen;
        float unit_ac_y = ya / srcLen;
        //求两个单位向量的叉积
        float cross = (unit_ac_x * unit_ab_y - unit_ab_x * unit_ac_y);
        // A positive cross product adds the angle. For example, a handle at (100, 0) from the
        // centre dragged by dy = 10 reaches (100, 10), so the cross product is above 0 and the
        // angle grows by about 5.7 degrees.
        mRotateAngle += angle * ((cross > 0) ? 1 : -1);
        // a is the distance into the current 90-degree step and i is |angle|/90 rounded half up.
        // For example, 178.5 gives a = 88.5 and i = 2, so it snaps to 180, and -1.5 gives a = 1.5
        // and i = 0, so it snaps to 0.
        float a = Math.abs(mRotateAngle) % 90;
        BigDecimal bigDecimal = new BigDecimal(Math.abs(mRotateAngle / 90));
        int i = Integer.parseInt(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
        // Snap to a multiple of 90 degrees when close to it
        if (a < 2 || a > 88) {
            mRotateAngle = i * 90 * (mRotateAngle > 0 ? 1 : -1);
        }
        // Scale follows the ratio of the new handle distance to the old one; a distance going from
        // 100 to 110 multiplies the scale by 1.1.
        mScale = mScale * curLen / srcLen;
    }

    public void drawText(Canvas canvas, int x, int y, float scale, float rotate) {
        // Without a decoded bitmap, nothing is drawn and mHelpBoxRect keeps its last value.
        if (null == bitmap) return;
        final int w, h;
        if (mIsFullScreenType) {
            // Integer arithmetic: a 2000x1000 bitmap on a 1080-wide canvas gives w = 540 and h =
            // 1000 * 540 / 2000 = 270.
            w = canvas.getWidth() >> 1;
            h = bitmap.getHeight() * w / bitmap.getWidth();
        } else {
            h = canvas.getHeight() >> 1;
            w = bitmap.getWidth() * h / bitmap.getHeight();
        }
        mTextRect.set(0, 0, w, h);
        int left = x - mTextRect.width() / 2;
        int top = y - mTextRect.height() / 2;
        mTextRect.offset(left, top);
        // PADDING is added in raw pixels, not converted from dp.
        mHelpBoxRect.set(mTextRect.left - PADDING, mTextRect.top - PADDING, mTextRect.right + PADDING, mTextRect.bottom + PADDING);
        // Only the box is scaled here; the bitmap rect stays unscaled and the canvas scale below
        // enlarges it when drawn.
        RectUtil.scaleRect(mHelpBoxRect, scale);
        canvas.save();
        // Both transforms use the box centre, which is also the bitmap rect's centre, so the
        // bitmap scales and turns in place.
        canvas.scale(scale, scale, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.rotate(rotate, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, src, mTextRect, mTextPaint);
        canvas.restore();
    }

    @Override
    public void updateZoom(float dx, float dy, float centerX, float centerY, float scale) {
    }

    /**
     * Uses the screen width as the canvas width and always selects full-screen sizing, decoding
     * the file at sample size 1.
     */
    public BitmapController(Context context, String path) {
        mContext = context;
        mBitmapPath = path;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // This pass only reads the image bounds. No view width is given here, so mCanvasWidth takes
        // the screen width.
        BitmapFactory.decodeFile(mBitmapPath, opt);
        mCanvasWidth = context.getResources().getDisplayMetrics().widthPixels;
        opt.inSampleSize = 1;
        opt.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(mBitmapPath, opt);
        // Both start coordinates come from the width, so the sticker starts at (width/2, width/2).
        layout_x = mCanvasWidth / 2;
        layout_y = mCanvasWidth / 2;
        mIsFullScreenType = true;

        mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_delete);
        mRotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_rotate);
        mTopBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_top);

        mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
        mTopRect.set(0, 0, mTopBitmap.getWidth(), mTopBitmap.getHeight());

        // Handle hit areas are 20 dp squares, and the icons are stretched into them when drawn.
        int a = DensityUtils.dp2px(20);
        mDeleteDstRect = new RectF(0, 0, a, a);
        mRotateDstRect = new RectF(0, 0, a, a);
        mZoomDstRect = new RectF(0, 0, a, a);
        mTopDstRect = new RectF(0, 0, a, a);

        // Outline paint: thin, anti-aliased, light grey stroke.
        mHelpPaint.setColor(Color.LTGRAY);
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(2f);
    }

    /**
     * Takes the canvas width and sizing mode from the caller and decodes the image as RGB_565,
     * which has no alpha channel.
     */
    public BitmapController(Context context,  int width, String path, boolean isFullScreenType) {
        mContext = context;
        mCanvasWidth = width;
        mBitmapPath = path;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mBitmapPath, opt);
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(mBitmapPath, opt);
        layout_y = layout_x = width / 2;
        mIsFullScreenType = isFullScreenType;

        mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_delete);
        mRotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_rotate);
        mTopBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_top);

        mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
        mTopRect.set(0, 0, mTopBitmap.getWidth(), mTopBitmap.getHeight());

        int a = DensityUtils.dp2px(20);
        mDeleteDstRect = new RectF(0, 0, a, a);
        mRotateDstRect = new RectF(0, 0, a, a);
        mZoomDstRect = new RectF(0, 0, a, a);
        mTopDstRect = new RectF(0, 0, a, a);

        mHelpPaint.setColor(Color.LTGRAY);
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(2f);
    }
}

/*
 * Base for a canvas item that can be dragged, rotated and scaled, and that shows a selection box
 * with corner buttons and an optional hint label. onDraw calls drawText, which asks the subclass
 * for the content size, centres it on layout_x/layout_y and derives the padded, scaled help box.
 * onDraw then places the button rects at the box corners, rotated about the box centre. The
 * detectIn* hit tests read these rects and so reflect the last draw. updateLayoutPos and
 * updateRotateAndZoom turn touch deltas into position, angle and scale, snapping to the canvas
 * centre and to right angles.
 */
package com.brareto.changeface.textScene;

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

import com.brareto.changeface.R;
import com.brareto.changeface.utils.GeometryUtils;
import com.brareto.utils_standard.util.DensityUtil;

import java.math.BigDecimal;

public abstract class FaceStandardController extends FaceTextBaseController {


    protected Context mContext;
    protected int layout_x = 0;
    protected int layout_y = 0;
    /**
     * PADDING is the gap in pixels between the content rect and the help box on each side.
     */
    public static final int STICKER_BTN_HALF_SIZE = 10;
    public static final int PADDING = 16;

    protected Rect mTextRect;

    protected RectF mHelpBoxRect;

    /**
     * These destination rects hold on-screen button positions. They are recomputed in every onDraw
     * and read by the hit tests.
     */
    protected RectF mDeleteDstRect;
    protected RectF mRotateDstRect;
    protected RectF mZoomDstRect;
    protected RectF mTopDstRect;

    /**
     * These source rects cover each icon bitmap in full and are used as the src argument when
     * drawing.
     */
    protected Rect mDeleteRect;
    protected Rect mRotateRect;
    protected Rect mTopRect;

    protected Bitmap mDeleteBitmap;
    protected Bitmap mRotateBitmap;
    protected Bitmap mTopBitmap;
    protected Bitmap mLockBitmap;

    private int canvasWidth = 0;
    private int canvasHeight = 0;
    private RectF mHintDescRect;
    private String hintTitle;
    private Paint hintBkPaint;
    private Paint mHintPaint;
    private BoxStatusListener monHelpBoxStatusListener;


    protected boolean isShowHint = false;
    private boolean enableRotate = true;
    private boolean enableDelete = true;
    private boolean enableSetTop = true;
    private boolean enableAddOne = false;


    protected boolean isShowHelpBox = true;

    protected Paint mHelpPaint;

    protected Paint mContentPaint;


    protected float mRotateAngle = 0;

    protected float mScale = 1;

    public FaceStandardController(Context context) {
        this.mContext = context;

        mTextRect = new Rect();
        mHelpBoxRect = new RectF();

        mDeleteDstRect = new RectF();
        mRotateDstRect = new RectF();
        mZoomDstRect = new RectF();
        mTopDstRect = new RectF();

        // All four icons are decoded once here and recycled in release.
        mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.face_icon_action_delete);
        mDeleteRect = new Rect();
        mRotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.face_icon_action_rotate);
        mRotateRect = new Rect();
        mTopBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.face_icon_action_top);
        mLockBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.face_icon_action_locked);
        mTopRect = new Rect();
        mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
        mTopRect.set(0, 0, mTopBitmap.getWidth(), mTopBitmap.getHeight());
        // Each button is a 20dp square. onDraw only moves these rects, so their size stays the
        // same unless showTopBox insets mTopDstRect.
        int buttonHelfSize = DensityUtil.dp2px(20.0F);

        mDeleteDstRect = new RectF(0, 0, buttonHelfSize, buttonHelfSize);
        mRotateDstRect = new RectF(0, 0, buttonHelfSize, buttonHelfSize);
        mZoomDstRect = new RectF(0, 0, buttonHelfSize, buttonHelfSize);
        mTopDstRect = new RectF(0, 0, buttonHelfSize, buttonHelfSize);

        mHelpPaint = new Paint();
        mContentPaint = new TextPaint();

        mHelpPaint.setColor(Color.parseColor("#FA3297"));
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(2.0f);


    }

    @Override
    public boolean detectInAddOne(float x, float y) {
        // detectInAddOne, detectInSetTop and detectInLocked all test mTopDstRect, the top-right
        // corner, so only their flags tell them apart.
        return enableAddOne && mTopDstRect.contains(x, y);
    }

    @Override
    public boolean detectInCenterX(int width) {
        // Reports whether the box centre lies within 2dp, converted to pixels by DensityUtil, of
        // the horizontal midpoint of width.
        if (mHelpBoxRect.centerX() >= width / 2.0f - DensityUtil.dp2px(2.0F)
                && mHelpBoxRect.centerX() <= width / 2.0f + DensityUtil.dp2px(2.0F)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean detectInCenterY(int pageWidth) {
        if (mHelpBoxRect.centerY() >= pageWidth / 2.0f - DensityUtil.dp2px(2.0F)
                && mHelpBoxRect.centerY() <= pageWidth / 2.0f + DensityUtil.dp2px(2.0F)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean detectInDelete(float x, float y) {
        return enableDelete && mDeleteDstRect.contains(x, y);
    }

    @Override
    public boolean detectInHelpBox(float x, float y) {
        Point p = new Point(0, 0);
        p.set((int) x, (int) y);
        // The touch point is rotated back by the box angle about the box centre, so a rotated box
        // can be tested as an axis-aligned rect. Coordinates are truncated to int first.
        GeometryUtils.rotatePoint(p, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), -mRotateAngle);
        return mHelpBoxRect.contains(p.x, p.y);
    }

    @Override
    public boolean detectInLocked(float x, float y) {
        return isLock && mTopDstRect.contains(x, y);
    }

    @Override
    public boolean detectInRotate(float x, float y) {
        return mRotateDstRect.contains(x, y);
    }

    @Override
    public boolean detectInSetTop(float x, float y) {
        return enableSetTop && mTopDstRect.contains(x, y);
    }

    @Override
    public boolean detectInZoom(float x, float y) {
        return false;
    }

    @Override
    public void drawText(Canvas canvas) {
        // The subclass sets mTextRect at the origin with the content size. It must run before the
        // offset below, which centres it on the layout position.
        this.setDefCenterContentRect(canvas, this.mTextRect);
        int l = layout_x;
        int t = layout_y;
        float scale = this.mScale;
        float rotate = this.mRotateAngle;

        // For example, 200x100 content at layout (500, 400) gives l = 400 and t = 350, so
        // mTextRect becomes (400, 350, 600, 450) and the unscaled help box becomes (384, 334, 616,
        // 466).
        l = l - mTextRect.width() / 2;
        t = t - mTextRect.height() / 2;
        mTextRect.offset(l, t);

        // The help box is the content plus 16px on each side, then scaled by mScale through
        // GeometryUtils.
        mHelpBoxRect.set(mTextRect.left - PADDING, mTextRect.top - PADDING,
                mTextRect.right + PADDING, mTextRect.bottom + PADDING);
        GeometryUtils.scaleRect(mHelpBoxRect, mScale);

        // Scale and rotation are applied to the canvas, not to mTextRect, so the content rect
        // stays axis-aligned for hit testing. restore keeps these transforms out of the box and
        // button drawing in onDraw.
        canvas.save();
        canvas.scale(mScale, scale, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.rotate(rotate, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());

        drawCenterContent(canvas, mTextRect, mContentPaint);

        canvas.restore();
    }


    public String getHintTitle() {
        return hintTitle;
    }

    public int getLayoutX() {
        return layout_x;
    }

    public int getLayoutY() {
        return layout_y;
    }

    public float getRotate() {
        return mRotateAngle;
    }

    @Override
    public float getTextRectWidth() {
        return 0;
    }

    @Override
    public RectF getRotateDstRect() {
        return mRotateDstRect;
    }

    @Override
    public RectF getZoomDstRect() {
        return null;
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public boolean getShowHelpBoxStatus() {
        return isShowHelpBox;
    }

    public Rect getmTextRect() {
        return mTextRect;
    }

    /**
     * An empty or null title hides the hint. Otherwise the paints are created once, and the label
     * rect is sized to the text bounds plus 16px on each side and placed at the origin until
     * onDraw positions it.
     */
    public void initHint(String hintTitle) {
        this.hintTitle = hintTitle;

        if (TextUtils.isEmpty(hintTitle)) {
            // 隐藏掉提示
            isShowHint = false;
            return;
        } else {
            isShowHint = true;
        }
        if (mHintPaint == null) {
            hintBkPaint = new Paint();
            hintBkPaint.setColor(Color.BLACK);
            mHintPaint = new TextPaint();
            mHintPaint.setTextSize(DensityUtil.sp2px(10f));
            mHintPaint.setColor(Color.WHITE);
            mHintPaint.setTextAlign(Paint.Align.CENTER);
        }
        Rect rect = new Rect();
        mHintPaint.getTextBounds(hintTitle, 0, hintTitle.length(), rect);
        mHintDescRect = new RectF(0, 0, rect.width() + 32, rect.height() + 32);
    }

    public boolean isEnableAddOne() {
        return enableAddOne;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(!isShowView()){
            return;
        }
        // The canvas size is stored on every draw, replacing any values given through
        // setCanvasWidth or setCanvasHeight.
        this.canvasWidth = canvas.getWidth();
        this.canvasHeight = canvas.getHeight();
        this.drawText(canvas);
        // Half the button size is used so that each button is centred on its corner. Delete sits
        // top-left, rotate bottom-right, zoom bottom-left and the top/lock/add-one button
        // top-right.
        int buttonHelfSize = (int) mDeleteDstRect.width() >> 1;
        mDeleteDstRect.offsetTo(mHelpBoxRect.left - buttonHelfSize,
                mHelpBoxRect.top - buttonHelfSize);
        mRotateDstRect.offsetTo(mHelpBoxRect.right - buttonHelfSize,
                mHelpBoxRect.bottom - buttonHelfSize);
        mZoomDstRect.offsetTo(mHelpBoxRect.left - buttonHelfSize,
                mHelpBoxRect.bottom - buttonHelfSize);
        mTopDstRect.offsetTo(mHelpBoxRect.right - buttonHelfSize,
                mHelpBoxRect.top - buttonHelfSize);

        // The corner positions are rotated about the box centre so the buttons follow the rotated
        // box. This happens before the help-box check, so hit tests stay current even while the
        // box is hidden.
        GeometryUtils.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(),
                mRotateAngle);
        GeometryUtils.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(),
                mRotateAngle);
        GeometryUtils.rotateRect(mZoomDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(),
                mRotateAngle);
        GeometryUtils.rotateRect(mTopDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(),
                mRotateAngle);

        if (!isShowHelpBox) {
            return;
        }
        canvas.save();
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.drawRoundRect(mHelpBoxRect, 10, 10, mHelpPaint);

        canvas.restore();

        // A locked item shows only the lock icon in the top-right slot. The other buttons and the
        // hint are skipped.
        if (isLock) {
            canvas.drawBitmap(mLockBitmap, null, mTopDstRect, null);
            return;
        }
        if (enableDelete) {
            canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect, null);
        }
        canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);
        if (enableSetTop) {
            canvas.drawBitmap(mTopBitmap, mTopRect, mTopDstRect, null);
        }
        // Add-one uses the same rect and icon as set-top, so when both are enabled the icon is
        // drawn twice in one place.
        if (enableAddOne) {
            canvas.drawBitmap(mTopBitmap, mTopRect, mTopDstRect, null);
        }
        if (isShowHint && mHintDescRect != null) {
            // The label is centred horizontally on the box and sits just above its top edge, and
            // it rotates with the box.
            mHintDescRect.offsetTo(
                    (mHelpBoxRect.left + mHelpBoxRect.right - mHintDescRect.width())
                            / 2,
                    mHelpBoxRect.top - mHintDescRect.height());

            canvas.save();
            canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
            canvas.drawRect(mHintDescRect, hintBkPaint);
            Paint.FontMetricsInt fm = mHintPaint.getFontMetricsInt();
            // Subtracting the midpoint of the font's top and bottom from the rect centre centres
            // the glyphs vertically around that centre.
            final float baseline = mHintDescRect.centerY()
                    - (fm.bottom + fm.top) / 2;
            canvas.drawText(hintTitle, mHintDescRect.centerX(),
                    baseline, mHintPaint);
            canvas.restore();
        }
    }

    @Override
    public void release() {
        super.release();

        // Each icon is nulled after recycling, so a second release call skips it.
        if (mDeleteBitmap != null && !mDeleteBitmap.isRecycled()) {
            mDeleteBitmap.recycle();
            mDeleteBitmap = null;
        }
        if (mRotateBitmap != null && !mRotateBitmap.isRecycled()) {
            mRotateBitmap.recycle();
            mRotateBitmap = null;
        }
        if (mTopBitmap != null && !mTopBitmap.isRecycled()) {
            mTopBitmap.recycle();
            mTopBitmap = null;
        }
        if (mLockBitmap != null && !mLockBitmap.isRecycled()) {
            mLockBitmap.recycle();
            mLockBitmap = null;
        }
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setEnableDelete(boolean enableDelete) {
        this.enableDelete = enableDelete;
    }

    public void setEnableSetTop(boolean enableSetTop) {
        this.enableSetTop = enableSetTop;
    }

    @Override
    public void setLayoutPos(int x, int y) {
        this.layout_x = x;
        this.layout_y = y;
    }

    @Override
    public void setRotate(float rotate) {

        this.mRotateAngle = rotate;
    }

    @Override
    public void setScale(float scale) {
        this.mScale = scale;
    }

    public void setonHelpBoxStatusListener(BoxStatusListener l) {
        this.monHelpBoxStatusListener = l;
    }

    @Override
    public void showHelpBox(boolean isShow) {
        this.isShowHelpBox = isShow;
        if (monHelpBoxStatusListener != null) {
            monHelpBoxStatusListener.onBoxStatus(isShow);
        }
    }

    /**
     * Showing grows a zero-width top rect by 10dp in each direction into a 20dp square around its
     * point. Hiding insets it by half its size, which collapses it to zero at its centre.
     * Repeating the same call changes nothing.
     */
    public void showTopBox(boolean isShow) {
        if (isShow && this.mTopDstRect.width() == 0) {
            final int w = DensityUtil.dp2px(20.0F);
            this.mTopDstRect.inset(-w / 2, -w / 2);
        } else if (!isShow && this.mTopDstRect.width() > 0) {
            this.mTopDstRect.inset(this.mTopDstRect.width() / 2,
                    this.mTopDstRect.height() / 2);
        }
    }

    @Override
    public void updateLayoutPos(float f, float f1, int width, int height) {
        // Deltas are added and truncated to int. A position within 2dp of half the width or height
        // snaps to exactly width / 2 or height / 2. For example, width 1080 snaps near 540.
        layout_x = (int) (layout_x + f);
        if (layout_x >= width / 2.0f - DensityUtil.dp2px(2.0F)
                && layout_x <= width / 2.0f + DensityUtil.dp2px(2.0F)) {
            layout_x = width / 2;
        }
        layout_y = (int) (layout_y + f1);
        if (layout_y >= height / 2.0f - DensityUtil.dp2px(2.0F)
                && layout_y <= height / 2.0f + DensityUtil.dp2px(2.0F)) {
            layout_y = height / 2;
        }
    }

    @Override
    public void updateRotateAndZoom(float f1, float f2) {
        float cx = mHelpBoxRect.centerX();
        float cy = mHelpBoxRect.centerY();

        float x = mRotateDstRect.centerX();
        float y = mRotateDstRect.centerY();

        // (a, b) is the vector from the box centre to the rotate handle before the drag, and (c,
        // d) is the vector after the drag delta is applied.
        float a = x - cx;
        float b = y - cy;

        float c = x + f1 - cx;
        float d = y + f2 - cy;

        float len1 = (float) Math.sqrt(a * a + b * b);
        float len2 = (float) Math.sqrt(c * c + d * d);

        if (enableRotate) {
            // The cosine of the turn angle comes from the normalised dot product. A zero length
            // gives NaN and rounding can push it past ±1; either fails this check and returns
            // before the scale changes.
            float cosb = (a * c + b * d) / (len1 * len2);
            if (!(cosb >= -1 && cosb <= 1))
                return;
            float angleA = (float) Math.toDegrees(Math.acos(cosb));
            // The sign of the 2D cross product a*d - c*b gives the direction of the turn. For
            // example, a = 100, b = 0 with a drag of (0, 100) gives c = 100 and d = 100, cos
            // 0.7071, 45 degrees, and a cross product of 10000 > 0, so +45.
            float AcCLOCK = (a * d - c * b) > 0 ? 1 : -1;
            mRotateAngle += (AcCLOCK * angleA);
        }
        float tempRotate = Math.abs(mRotateAngle % 90);
        //四舍五入取整，用于得计算
        int n = Integer.parseInt(new BigDecimal(Math.abs(mRotateAngle / 90)).
                setScale(0, BigDecimal.ROUND_HALF_UP).toString());
        //由于用户在旋转过程无法做到绝对90度，所以需要加一个偏移判断，当角度在偏移范围内，旋转到就直接90度
        if (tempRotate < 2 || tempRotate > 88) {
            int mark;
            mark = mRotateAngle > 0 ? 1 : -1;
            mRotateAngle = mark * n * 90;
        }

        // Scale follows the ratio of handle distances from the centre, and this runs even when
        // rotation is disabled. In the 45-degree example above it multiplies the scale by 141.4 /
        // 100 ≈ 1.414.
        mScale = mScale * len2 / len1;
    }


    @Override
    public void updateZoom(float f1, float f2, float leftAdd, float topAdd,
                           float rightAdd) {

    }

    /**
     * Called from showHelpBox with the new visibility of the help box.
     */
    public interface BoxStatusListener {
        void onBoxStatus(boolean isShow);
    }
    /**
     * Draws the content into rect while the canvas is scaled and rotated about the help box
     * centre.
     */
    public abstract void drawCenterContent(Canvas canvas, Rect rect, Paint paint);

    /**
     * Must set rect to the content size at the origin, because drawText offsets it by half its
     * width and height to centre it.
     */
    public abstract void setDefCenterContentRect(Canvas canvas, Rect rect) ;

}

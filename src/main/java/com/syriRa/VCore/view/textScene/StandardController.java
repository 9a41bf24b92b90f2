/*
 * Keeps a text element's position, rotation and scale, draws it with a rotatable help box and
 * corner buttons, hit-tests touches against those buttons, and turns drag gestures into moves,
 * rotation and scaling. Subclasses supply the content size through setDefCenterContentRect and
 * draw the content through drawCenterContent. Each onDraw first runs drawText, which rebuilds
 * mTextRect and mHelpBoxRect from the layout point, and then places the button rectangles on the
 * box corners. The detect methods and updateRotateAndZoom read those rectangles, so they see the
 * geometry of the last drawn frame. The canvas size captured in onDraw feeds the percentage
 * positions in saveInfo and getAnimateParam.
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
import android.text.TextUtils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.util.RectUtil;
import com.syrira.common.utils.util.DensityUtils;

import java.math.BigDecimal;

public abstract class StandardController extends TextBaseController {

    /**
     * Pixel gap added on every side of the text rect to form the help box, and around the hint
     * text to size its label.
     */
    public static final int PADDING = 16;
    public static final int STICKER_BTN_HALF_SIZE = 10;
    protected int layout_x = 0;
    protected int layout_y = 0;
    /**
     * Fractional drag distance not yet applied to layout_x and layout_y, carried between
     * updateLayoutPos calls.
     */
    private float mRemainderX = 0.f, mRemainderY = 0.f;
    protected Rect mTextRect = new Rect();          //文本大小
    protected RectF mHelpBoxRect = new RectF();     //边框
    protected RectF mDeleteDstRect = new RectF();   //删除按钮
    protected RectF mRotateDstRect = new RectF();   //旋转按钮
    protected RectF mZoomDstRect = new RectF();     //缩放按钮
    protected RectF mTopDstRect = new RectF();      //置顶按钮

    protected Rect mDeleteRect = new Rect();
    protected Rect mRotateRect = new Rect();
    protected Rect mTopRect = new Rect();

    protected boolean isShowHelpBox = true;
    private onHelpBoxStatusListener  monHelpBoxStatusListener;

    protected Paint mHelpPaint = new Paint(); 	//边框paint
    protected Paint mContentPaint = new TextPaint();  //内容paint
    protected Context mContext;

    protected float mRotateAngle = 0; //旋转角度
    protected float mScale = 1.0f;      // 缩放比例

    //提示文本信息
    protected boolean isShowHint = false;
    private String hintTitle;
    private Paint  mHintPaint, hintBkPaint;
    private RectF  mHintDescRect;

    //功能按钮属性
    private boolean enableRotate = true;
    private boolean enableDelete = true;
    private boolean enableSetTop = true;
    private boolean enableAddOne = false;

    //画布尺寸(控制该文本所在的画布)
    private int canvasWidth = 0;
    private int canvasHeight = 0;

    protected Bitmap mDeleteBitmap;
    protected Bitmap mRotateBitmap;
    protected Bitmap mTopBitmap;
    protected Bitmap mLockBitmap;

    public abstract void drawCenterContent(Canvas canvas, Rect textRect, Paint paint);
    public abstract void setDefCenterContentRect(Canvas canvas, Rect textRect);
    
    public StandardController(Context ctx) {
        mContext = ctx;
        mDeleteBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_action_delete);
        mRotateBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_action_rotate);
        mTopBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_action_top);
        mLockBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_action_locked);

        // Source rects cover each whole bitmap, so the full icon is drawn scaled into its
        // destination square.
        mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
        mTopRect.set(0, 0, mTopBitmap.getWidth(), mTopBitmap.getHeight());

        // Each button gets a 20dp square at the origin; onDraw moves it to its corner every frame.
        int bmpDstSize = DensityUtils.dp2px(20);
        mDeleteDstRect = new RectF(0, 0, bmpDstSize, bmpDstSize);
        mRotateDstRect = new RectF(0, 0, bmpDstSize, bmpDstSize);
        mZoomDstRect = new RectF(0, 0, bmpDstSize, bmpDstSize);
        mTopDstRect = new RectF(0, 0, bmpDstSize, bmpDstSize);

        mHelpPaint.setColor(0xffcccccc);
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(2f);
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
    public boolean getShowHelpBoxStatus(){
        return isShowHelpBox;
    }

    public Rect getmTextRect() {
        return mTextRect;
    }

    /**
     * An empty or null hint turns the label off. The paints are created once, on the first
     * non-empty hint, and the label rect is resized each call to the text bounds plus PADDING on
     * each side.
     */
    public void initHint(String hint) {
        hintTitle = hint;
        if (TextUtils.isEmpty(hintTitle)) {
            isShowHint = false;
            return;
        }
        isShowHint = true;
        if (mHintPaint == null) {
            hintBkPaint = new Paint();
            hintBkPaint.setColor(Color.BLACK);
            mHintPaint = new TextPaint();
            mHintPaint.setTextSize(DensityUtils.sp2px(10));
            mHintPaint.setColor(Color.WHITE);
            mHintPaint.setTextAlign(Paint.Align.CENTER);
        }
        Rect txtRect = new Rect();
        mHintPaint.getTextBounds(hintTitle, 0, hintTitle.length(), txtRect);
        mHintDescRect = new RectF(0, 0, txtRect.width() + PADDING*2, txtRect.height() + PADDING*2);
    }

    public boolean isEnableAddOne() {
        return enableAddOne;
    }

    @Override
    public boolean detectInAddOne(float x, float y) {
        // The add-one, set-top and lock icons all share mTopDstRect, so these tests pass for the
        // same area and differ only by their flags.
        return enableAddOne && mTopDstRect.contains(x, y);
    }
    @Override
    public boolean detectInCenterX(int canvasWidth) {
        // Matches when the box centre lies within 2dp of the canvas centre, the same band in which
        // updateLayoutPos snaps the layout point.
        return mHelpBoxRect.centerX() >= canvasWidth / 2.f - DensityUtils.dp2px(2) && mHelpBoxRect.centerX() <= canvasWidth / 2.f + DensityUtils.dp2px(2);
    }
    @Override
    public boolean detectInCenterY(int canvasHeight) {
        return mHelpBoxRect.centerY() >= canvasHeight / 2.f - DensityUtils.dp2px(2) && mHelpBoxRect.centerY() <= canvasHeight / 2.f + DensityUtils.dp2px(2);
    }
    @Override
    public boolean detectInDelete(float x, float y) {
        return enableDelete && mDeleteDstRect.contains(x, y);
    }

    @Override
    public boolean detectInHelpBox(float x, float y) {
        // The touch point is rotated back by the box angle around the box centre, so a plain
        // axis-aligned test on the unrotated box covers the rotated one; the coordinates are
        // truncated to whole pixels first.
        Point testPoint = new Point(0,0);
        testPoint.set((int)x,(int)y);
        RectUtil.rotatePoint(testPoint,mHelpBoxRect.centerX(),mHelpBoxRect.centerY(),-mRotateAngle);
        return mHelpBoxRect.contains(testPoint.x,testPoint.y);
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
    public boolean detectInZoom(float x, float y) {
        return false;
    }
    @Override
    public boolean detectInSetTop(float x, float y) {
        return enableSetTop && mTopDstRect.contains(x, y);
    }

    @Override
    public void drawText(Canvas canvas) {
        // The subclass fills mTextRect on every draw, and the offset below then centres it on the
        // layout point. For example, a width of 100 with layout_x 300 gives left 250. It is reset
        // first, so a subclass with no content does not pile the offset up across frames.
        mTextRect.setEmpty();
        setDefCenterContentRect(canvas, mTextRect);
        int currentX = layout_x;
        int currentY = layout_y;
        float tmpS = mScale;
        float tmpA = mRotateAngle;
        int l = currentX - mTextRect.width() / 2;
        int t = currentY - mTextRect.height() / 2;
        mTextRect.offset(l , t);
        // The help box is the text rect grown by PADDING on each side and is then scaled, while
        // mTextRect stays unscaled and the canvas transform below scales the drawn content around
        // the same centre.
        mHelpBoxRect.set(mTextRect.left - PADDING,
                mTextRect.top - PADDING,
                mTextRect.right + PADDING,
                mTextRect.bottom + PADDING);

        //设置文本大小，记得放在旋转的前面
        RectUtil.scaleRect(this.mHelpBoxRect, this.mScale);

        canvas.save();
        canvas.scale(mScale, tmpS,mHelpBoxRect.centerX(),mHelpBoxRect.centerY());
        //设置文本旋转
        canvas.rotate(tmpA, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        drawCenterContent(canvas, mTextRect, mContentPaint);

        canvas.restore();

    }

    @Override
    public AnimateParam getAnimateParam() {
        // Records the current position, angle and scale as the move start or the move end,
        // depending on which end the param is now editing. The fractions use the canvas size from
        // the last draw and fall back to 0 if none was seen.
        if (animateParam != null && animateParam.isSupportMove()) {
            boolean curInMoveStart = animateParam.isCurInMoveStart();
            if (curInMoveStart) {
                animateParam.setMoveStartX(layout_x);
                animateParam.setMoveStartY(layout_y);
                animateParam.setMoveStartXPercent(canvasWidth != 0 ? layout_x * 1f / canvasWidth : 0);
                animateParam.setMoveStartYPercent(canvasHeight != 0 ? layout_y * 1f / canvasHeight : 0);
                animateParam.setMoveStartRotate(mRotateAngle);
                animateParam.setMoveStartScale(mScale);
            } else {
                animateParam.setMoveEndX(layout_x);
                animateParam.setMoveEndY(layout_y);
                animateParam.setMoveEndXPercent(canvasWidth != 0 ? layout_x * 1f / canvasWidth : 0);
                animateParam.setMoveEndYPercent(canvasHeight != 0 ? layout_y * 1f / canvasHeight : 0);
                animateParam.setMoveEndRotate(mRotateAngle);
                animateParam.setMoveEndScale(mScale);
            }
        }
        return super.getAnimateParam();
    }

    public interface onHelpBoxStatusListener {
        void onBoxStatus(boolean isShow);
    }

    public void setonHelpBoxStatusListener(onHelpBoxStatusListener listener){
        this.monHelpBoxStatusListener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A hidden view is neither drawn nor has its button rects updated, so hit tests keep the
        // rects from its last visible frame.
        if (!isShowView()) {
            return;
        }
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        drawText(canvas);

        // d is half a button's width, so each button square is centred on a corner of the
        // unrotated help box: delete top-left, rotate bottom-right, zoom bottom-left, top/lock
        // top-right.
        int d = (int) mDeleteDstRect.width() >> 1;
        mDeleteDstRect.offsetTo(mHelpBoxRect.left - d, mHelpBoxRect.top - d);
        mRotateDstRect.offsetTo(mHelpBoxRect.right - d, mHelpBoxRect.bottom - d);
        mZoomDstRect.offsetTo(mHelpBoxRect.left - d, mHelpBoxRect.bottom - d);
        mTopDstRect.offsetTo(mHelpBoxRect.right - d, mHelpBoxRect.top - d);

        // Each button square is then moved around the box centre by the current angle so that it
        // follows its corner of the rotated box.
        RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mZoomDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mTopDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        // The button rects are updated before this return, so hit tests stay current even while
        // the box itself is not drawn.
        if(!isShowHelpBox) return;
        canvas.save();
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.drawRoundRect(mHelpBoxRect, 10, 10, mHelpPaint);
        canvas.restore();

        // When locked, only the lock icon is shown in the top-right slot, and delete, rotate, top
        // and the hint are not drawn.
        if (isLock) {
            canvas.drawBitmap(mLockBitmap, mTopRect, mTopDstRect, null);
        } else {
            if (enableDelete) {
                canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect, null);
            }
            canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);
            if (enableSetTop) {
                canvas.drawBitmap(mTopBitmap, mTopRect, mTopDstRect, null);
            }
            if (enableAddOne) {
                canvas.drawBitmap(mTopBitmap, mTopRect, mTopDstRect, null);
            }
            if (isShowHint && mHintDescRect != null) {
                // The label is centred horizontally on the box and sits just above its top edge,
                // then is rotated with the box.
                mHintDescRect.offsetTo((mHelpBoxRect.left + mHelpBoxRect.right - mHintDescRect.width())/2f, mHelpBoxRect.top - mHintDescRect.height());

                canvas.save();
                canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
                canvas.drawRect(mHintDescRect, hintBkPaint);
                Paint.FontMetricsInt fontMetrics = mHintPaint.getFontMetricsInt();
                // Moving the baseline by half of (bottom + top) from the label's centre centres
                // the glyphs vertically; for example top -12 and bottom 3 give a baseline 4.5
                // below the centre.
                float baseline = mHintDescRect.centerY() - (fontMetrics.bottom + fontMetrics.top) / 2;
                canvas.drawText(hintTitle, mHintDescRect.centerX(), baseline, mHintPaint);
                canvas.restore();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Each bitmap is recycled only if present and not yet recycled, and the field is then
        // cleared, so calling release twice does nothing more.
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

    @Override
    public TextControllerInfo saveInfo() {
        // Real width and height come from the unscaled text rect of the last draw, so a controller
        // that was never drawn saves 0 for both.
        TextControllerInfo controllerInfo = new TextControllerInfo(4);

        controllerInfo.setLayoutX(layout_x);
        controllerInfo.setLayoutY(layout_y);
        controllerInfo.setLayoutXPercent(canvasWidth != 0 ? layout_x * 1f / canvasWidth : 0);
        controllerInfo.setLayoutYPercent(canvasHeight != 0 ? layout_y * 1f / canvasHeight : 0);
        controllerInfo.setRotateAngle(mRotateAngle);
        controllerInfo.setScale(mScale);
        controllerInfo.setScaleParentWidth(canvasWidth);
        controllerInfo.setRealWidth(mTextRect.width());
        controllerInfo.setRealHeight(mTextRect.height());

        controllerInfo.setAnimateParam(getAnimateParam());

        controllerInfo.setParentId(getParentId());
        controllerInfo.setChildId(getChildId());
        controllerInfo.setLock(isLock);
        controllerInfo.setHide(isLockAndHide);
        controllerInfo.setTempShow(tempShow);
        controllerInfo.setMirror(mirror);

        return controllerInfo;
    }

    @Override
    public void setAnimateParam(AnimateParam animateParam) {
        // Only params that support moving change the hint: a start or end label once a move end
        // exists, and an empty hint, which turns the label off, before that.
        if (animateParam != null && animateParam.isSupportMove()) {
            if (animateParam.isHasSetMoveEnd()) {
                if (animateParam.isCurInMoveStart()) {
                    initHint("移动起始位置");
                } else {
                    initHint("移动结束位置");
                }
            } else {
                initHint("");
            }
        }
        super.setAnimateParam(animateParam);
    }

    @Override
    public float getTextRectWidth() {
        return 0;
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

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setEnableAddOne(boolean enableAddOne) {
        // Turning add-one on swaps the top-right icon for the add-one bitmap, which is then drawn
        // in the shared top slot.
        if (enableAddOne) {
            mTopBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_action_add_one);
        }
        this.enableAddOne = enableAddOne;
    }

    public void setEnableDelete(boolean enableDelete) {
        this.enableDelete = enableDelete;
    }

    public void setEnableRotate(boolean enableRotate) {
        // Turning rotation off only swaps the bottom-right icon; the handle still scales in
        // updateRotateAndZoom but no longer changes the angle.
        if (!enableRotate) {
            mRotateBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_action_newline);
        }
        this.enableRotate = enableRotate;
    }

    public void setEnableSetTop(boolean enableSetTop) {
        this.enableSetTop = enableSetTop;
    }

    @Override
    public void showHelpBox(boolean status) {
        isShowHelpBox = status;
        if(monHelpBoxStatusListener != null) {
            monHelpBoxStatusListener.onBoxStatus(status);
        }
    }

    public void showTopBox(boolean status) {
        // Showing grows a zero-width top rect outward from its centre to a full button square;
        // hiding shrinks it back to a point. An empty RectF contains no point, so the top-slot hit
        // tests fail while hidden. For example, at 60px per 20dp, half is 30 and the rect becomes
        // 60 wide.
        if(status && mTopDstRect.width() == 0) {
            int bmpDstSize = DensityUtils.dp2px(20);
            float half = bmpDstSize / 2;
            mTopDstRect.inset(-half, -half);
        } else if(!status && mTopDstRect.width() > 0){
            mTopDstRect.inset(mTopDstRect.width() / 2.f, mTopDstRect.height() / 2.f);
        }
    }

    @Override
    public void updateLayoutPos(float dx, float dy, int canvasWidth, int canvasHeight) {
        // The fractional part of each move is carried over, so slow sub-pixel drags still add up.
        float fx = mRemainderX + dx;
        // Only whole pixels reach the layout; the cast truncates toward zero, so the leftover
        // keeps the sign of the move. For example, three moves of 0.4 add 0, 0 and then 1, leaving
        // 0.2.
        mRemainderX = fx - (int) fx;
        layout_x += (int) fx;
        // Within 2dp of the canvas centre the point snaps to the exact centre, using integer
        // halving, so 1081 gives 540.
        if (layout_x >= canvasWidth / 2.f - DensityUtils.dp2px(2) && layout_x <= canvasWidth / 2.f + DensityUtils.dp2px(2)) {
            layout_x = canvasWidth / 2;
        }
        float fy = mRemainderY + dy;
        mRemainderY = fy - (int) fy;
        layout_y += (int) fy;
        if (layout_y >= canvasHeight / 2.f - DensityUtils.dp2px(2) && layout_y <= canvasHeight / 2.f + DensityUtils.dp2px(2)) {
            layout_y = canvasHeight / 2;
        }
    }

    @Override
    public void updateZoom(float preX, float preY, float nowX, float nowY, float baseRectW) {
    }

    @Override
    public void updateRotateAndZoom(float dx, float dy) {
        // The gesture is read as the rotate handle moving from its centre by (dx, dy); the angle
        // change and scale ratio are measured from the box centre to the old and new handle
        // positions.
        float cenX = mHelpBoxRect.centerX();
        float cenY = mHelpBoxRect.centerY();
        float x = mRotateDstRect.centerX();
        float y = mRotateDstRect.centerY();
        float preV1 = x - cenX;
        float preV2 = y - cenY;
        float nowV1 = x + dx - cenX;
        float nowV2 = y + dy - cenY;
        float l1 = (float) Math.sqrt(preV1 * preV1 + preV2 * preV2);
        float l2 = (float) Math.sqrt(nowV1 * nowV1 + nowV2 * nowV2);
        if (enableRotate) {
            // If the handle sits on the box centre, a length is zero and the cosine is NaN, which
            // fails this range check, as do rounding results just outside [-1, 1]; the early
            // return then also skips the scale update.
            double cosval = (preV1 * nowV1 + preV2 * nowV2) / (l1 * l2);
            if(!(cosval >= -1f && cosval <= 1f)) {
                return;
            }
            // acos gives only the size of the angle, and the sign of the cross product chooses its
            // direction. For example, a handle at (100, 0) from the centre moved by dy 100 gives
            // cos 0.707, so 45 degrees, and a positive cross product, so +45.
            float ag = (float) Math.toDegrees(Math.acos(cosval)) * (preV1 * nowV2 - nowV1 * preV2 > 0 ? 1 : -1);
            mRotateAngle += ag;
        }

        // 接近90度整数倍时吸附到该角度
        float m = Math.abs(mRotateAngle % 90);
        // t is the absolute angle over 90, rounded half up, which gives the nearest multiple. For
        // example, 89 degrees gives m 89 and t 1, so it snaps to 90, and -1.5 gives m 1.5 and t 0,
        // so it snaps to 0.
        int t = Integer.parseInt(new BigDecimal(Math.abs(mRotateAngle / 90f)).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
        if (m < 2 || m > 88) {
            mRotateAngle = (mRotateAngle > 0 ? 1 : -1) * 90 * t;
        }
        // Scale follows the ratio of the handle's new and old distance from the centre; in the 45
        // degree example 141.4 over 100 multiplies it by about 1.41.
        mScale = mScale * l2 / l1;
    }
}

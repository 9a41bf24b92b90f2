/*
 * Draws an editable cubic Bézier curve inside a centred square and reports its two control points
 * as four normalised numbers. onSizeChanged fixes the square, the start point at its bottom-left
 * and the end point at its top-right. Control points and mBezierValue are kept in step:
 * resetControlPointValue turns values into points, and getPointToValue turns dragged points back
 * into values. A touch near a control point drags it, clamped to the square, and each move stores
 * the new values, notifies the listener and redraws. setBezierValue pushes values in from outside,
 * and setEnableShow hides the curve, leaving only the background.
 */
package com.valtara.time3d.dialog.motion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valtara.time3d.R;

public class BezierView extends View {
    //绘制背景与曲线的区域
    private RectF mDrawRectF;
    /**
     * Margin between the client area and the square on each side; it is in dp until init scales it
     * by density.
     */
    private float mDrawOffset = 20f;
    private float mBgCorners = 4;
    private Paint mPaintBg;
    private Paint mPaintDash;
    private Paint mPaintLine;
    private Path mPath;


    //贝塞尔曲线参数
    private PointF startPoint;//以mDrawRectF.left ,mDrawRectF.bottom为起点
    private PointF endPoint;//以mDrawRectF.right ,mDrawRectF.top为终点
    private PointF controlPoint1;//控制点1 两个控制点（两个0~1的数值）控制曲线的弯曲度，
    private PointF controlPoint2;//控制点2 两个控制点（两个0~1的数值）控制曲线的弯曲度，

    //当前点坐标
    PointF touchPoint;
    float lastX, lastY;
    private float mPointCicleRadius = 10;
    private boolean enableShow = true;
    IBezierListener mListener;

    /**
     * The values are x1, y1, x2, y2, each a fraction of the square with y measured up from the
     * bottom. The default puts control point 1 at mid-height on the left edge and control point 2
     * at mid-height on the right edge.
     */
    private float[] mBezierValue = new float[]{0, 0.5f, 1, 0.5f};

    public BezierView(Context context) {
        super(context);
        init();
    }

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BezierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Sizes are given in dp and multiplied by density here. For example, density 2 turns the
        // 10 dp handle radius into 20 px.
        float density = getContext().getResources().getDisplayMetrics().density;

        mDrawOffset = mDrawOffset * density;
        mBgCorners = mBgCorners * density;
        mPointCicleRadius = mPointCicleRadius * density;


        mPaintBg = new Paint();
        mPaintDash = new Paint();
        mPaintLine = new Paint();
        mPath = new Path();

        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintDash.setColor(Color.parseColor("#979797"));
        mPaintDash.setStrokeWidth(2.5f * density);// 线的宽
        //隐线
        mPaintDash.setPathEffect(new DashPathEffect(new float[]{5 * density, 4 * density}, 0f));
        mPaintDash.setStyle(Paint.Style.STROKE);

        mPaintLine.setColor(getContext().getResources().getColor(R.color.time3d_color_accent));
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeWidth(4 * density);// 线的宽

        startPoint = new PointF(0, 0);
        endPoint = new PointF(0, 0);
        controlPoint1 = new PointF(0, 0);
        controlPoint2 = new PointF(0, 0);
    }

    private boolean isTouchPoint(float x, float y, PointF point) {
        // The hit test compares the straight-line distance against 1.2 times the handle radius, so
        // a 20 px handle accepts touches up to 24 px from its centre.
        float distance = (float) Math.sqrt((x - point.x) * (x - point.x) + (y - point.y) * (y - point.y));
        //稍微扩大点检测点
        return distance <= 1.2 * mPointCicleRadius;
    }

    //重置控制点数值
    private void resetControlPointValue() {
        // Screen y grows downward, so fractions are subtracted from the bottom edge. With a square
        // from left 70 to right 330 and bottom 280, the pair (0, 0.5) lands at (70, 150).
        controlPoint1.x = mBezierValue[0] * mDrawRectF.width() + mDrawRectF.left;
        controlPoint1.y = -mBezierValue[1] * mDrawRectF.height() + mDrawRectF.bottom;
        controlPoint2.x = mBezierValue[2] * mDrawRectF.width() + mDrawRectF.left;
        controlPoint2.y = -mBezierValue[3] * mDrawRectF.height() + mDrawRectF.bottom;
    }

    public float[] getPointToValue() {
        // Returns null before the first layout, when the square does not exist yet; otherwise it
        // inverts resetControlPointValue.
        if (mDrawRectF != null && mDrawRectF.width() > 0) {
            float[] bezierValue = new float[4];
            bezierValue[0] = (controlPoint1.x - mDrawRectF.left) / mDrawRectF.width();
            bezierValue[1] = (mDrawRectF.bottom - controlPoint1.y) / mDrawRectF.height();
            bezierValue[2] = (controlPoint2.x - mDrawRectF.left) / mDrawRectF.width();
            bezierValue[3] = (mDrawRectF.bottom - controlPoint2.y) / mDrawRectF.height();
            return bezierValue;
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaintBg.setColor(Color.parseColor("#1C212C"));
        canvas.drawRoundRect(mDrawRectF, mBgCorners, mBgCorners, mPaintBg);

        // The background is drawn even when hidden, so disabling removes only the curve, the guide
        // lines and the handles.
        if (!enableShow) return;
        // Dashed guide lines join each fixed end point to its control point.
        canvas.drawLine(startPoint.x, startPoint.y, controlPoint1.x, controlPoint1.y, mPaintDash);
        canvas.drawLine(controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y, mPaintDash);
        mPath.reset();
        mPath.moveTo(startPoint.x, startPoint.y);
        mPath.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y);
        canvas.drawPath(mPath, mPaintLine);

        mPaintBg.setColor(Color.WHITE);
        canvas.drawCircle(controlPoint1.x, controlPoint1.y, mPointCicleRadius, mPaintBg);
        canvas.drawCircle(controlPoint2.x, controlPoint2.y, mPointCicleRadius, mPaintBg);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int cliewW = w - this.getPaddingLeft() - this.getPaddingRight();
        int cliewH = h - this.getPaddingTop() - this.getPaddingBottom();

        // The square's side is the shorter client dimension minus the margin on both sides. For
        // example, 400×300 with no padding and a 20 px margin gives side 260, placed at left 70
        // and top 20. Centring uses integer division, so an odd leftover loses half a pixel.
        int miniSlide = (int) (Math.min(cliewW, cliewH) - mDrawOffset * 2f);
        mDrawRectF = new RectF();
        mDrawRectF.left = this.getPaddingLeft() + (cliewW - miniSlide) / 2;
        mDrawRectF.right = mDrawRectF.left + miniSlide;
        mDrawRectF.top = this.getPaddingTop() + (cliewH - miniSlide) / 2;
        mDrawRectF.bottom = mDrawRectF.top + miniSlide;
        startPoint.x = mDrawRectF.left;
        startPoint.y = mDrawRectF.bottom;
        endPoint.x = mDrawRectF.right;
        endPoint.y = mDrawRectF.top;
        // Control points are recomputed from the stored fractions, so the curve keeps its shape
        // when the size changes.
        resetControlPointValue();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableShow) return super.onTouchEvent(event);
        float x = 0, y = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                lastX = x;//存储上次点击事件的x,y坐标值
                lastY = y;
                // Control point 2 is tested first, so where the two handles overlap a touch picks
                // point 2.
                if (isTouchPoint(lastX, lastY, controlPoint2)) {//判断是否在大面积内显示为选中状态
                    touchPoint = controlPoint2;//表示在move的时间拖动哪个点
                } else if (isTouchPoint(lastX, lastY, controlPoint1)) {
                    touchPoint = controlPoint1;//表示在move的时间拖动哪个点
                } else return super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchPoint != null) {
                    // touchPoint refers to the control point object itself, so these writes move
                    // the handle directly, and the clamping below keeps it inside the square.
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                    lastX = event.getX();
                    lastY = event.getY();

                    //极限值校验
                    if (touchPoint.x < mDrawRectF.left) {
                        touchPoint.x = mDrawRectF.left;
                    } else if (touchPoint.x > mDrawRectF.right) {
                        touchPoint.x = mDrawRectF.right;
                    }
                    if (touchPoint.y < mDrawRectF.top) {
                        touchPoint.y = mDrawRectF.top;
                    } else if (touchPoint.y > mDrawRectF.bottom) {
                        touchPoint.y = mDrawRectF.bottom;
                    }
                    // Because of the clamping, each stored fraction stays within 0 to 1.
                    float[] value = getPointToValue();
                    if (value != null) mBezierValue = value;
                    if (mListener != null) mListener.onChangeValue(value);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing touchPoint ends the drag, so later moves without a new hit on a handle
                // change nothing.
                touchPoint = null;
                break;
            default:
                break;
        }
        return true;//当不为END状态时拦截事件避免传输至父控件
    }

    public void setBezierValue(float[] mBezierValue, boolean isNotice) {
        // Anything other than a four-number array is ignored; the given array itself is kept, not
        // copied.
        if (mBezierValue == null || mBezierValue.length != 4) return;
        this.mBezierValue = mBezierValue;
        // Before the first layout the points are left alone, and onSizeChanged derives them from
        // these values later.
        if (mDrawRectF != null) {
            resetControlPointValue();
        }
        // With isNotice false the listener is skipped, so setting values in code does not come
        // back to the listener as a user edit.
        if (isNotice && mListener != null) {
            mListener.onChangeValue(mBezierValue);
        }
        invalidate();
    }


    public void setEnableShow(boolean enableShow) {
        // Hiding also turns off dragging, since onTouchEvent passes events to the default handler
        // while hidden.
        this.enableShow = enableShow;
        invalidate();
    }

    public void setListener(IBezierListener mListener) {
        this.mListener = mListener;
    }

    public interface IBezierListener {
        void onChangeValue(float[] bezierValue);
    }
}

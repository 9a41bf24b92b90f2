/*
 * Draws a circular dial whose value, in degrees, grows clockwise from the three o'clock position
 * and may go past ±360. A drag that starts on the white handle turns the value by the change in
 * the finger's angle around the centre. It then redraws the gradient arc up to the handle and
 * reports the value to the listener, snapped to a multiple of 45 when within one degree of it.
 * Lifting the finger reports whether any drag step changed the value. setDegree sets the value
 * from code without notifying the listener. Geometry is computed on the first draw; before that
 * the radius is zero and the handle sits at the centre.
 */
package com.valtara.time3d.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.R;

public class CircleDegreeView extends View {

    /**
     * Current value in degrees; it is unbounded, so several turns accumulate past ±360.
     */
    private float mDegree = 0;
    float mArcRadius;
    RectF mArcRect;
    IDegreeChangeListener mListener;
    float lastTouchX;
    float lastTouchY;
    private float whiteCircleRadius;
    private Paint mPaintCicle;
    private float touchCircleRadius;
    SweepGradient sweepGradient;
    boolean isSetPaint = false;
    private Paint mPaintArc;
    boolean isManualMove = false;

    public CircleDegreeView(Context context) {
        super(context);
        init();

    }

    public CircleDegreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns the touch angle around the centre in 0–360, measured clockwise from the right on
     * screen (y grows downward), matching the sweep direction of drawArc. Each quadrant adds a
     * base of 0, 90, 180 or 270 to an atan of a non-negative ratio. For example, a point straight
     * below the centre (x 0, y 50) takes the 90 branch with atan(0) and gives 90.
     */
    private float calDegree(float touchX, float touchY) {


        float pointX = touchX - getWidth() / 2;
        float pointY = touchY - getHeight() / 2;

        double degree = Math.atan(pointY / pointX);
        int para = 0;

        if (pointX <= 0 && pointY >= 0) {
            para = 90;

            degree = Math.atan(-1 * pointX / pointY);
        } else if (pointX <= 0 && pointY <= 0) {
            para = 180;
            degree = Math.atan(-1 * pointY / (-1 * pointX));
        } else if (pointX >= 0 && pointY <= 0) {
            para = 270;
            degree = Math.atan(pointX / (-1 * pointY));
        } else if (pointX >= 0 && pointY >= 0) {
            para = 0;
            degree = Math.atan(pointY / pointX);
        }


        return (float) Math.toDegrees(degree) + para;


    }


    /**
     * Places the handle centre on the arc radius at angle mDegree, using the same clockwise screen
     * convention as calDegree.
     */
    private float getTouchCicleX() {
        return (float) (getWidth() / 2 + mArcRadius * Math.cos(mDegree % 360 * 3.14 / 180));
    }

    private float getTouchCicleY() {
        return (float) (getHeight() / 2 + mArcRadius * Math.sin(mDegree % 360 * 3.14 / 180));
    }

    private float getTwoPointLen(float pointx, float pointy, float touchx, float touchy) {

        float distancex = pointx - touchx;
        float distancey = pointy - touchy;
        float distance = (float) Math.sqrt(distancex * distancex + distancey * distancey);
        return distance;
    }


    private void init() {
        mPaintArc = new Paint();
        mPaintArc.setStyle(Paint.Style.STROKE);
        mPaintArc.setStrokeWidth(DensityUtil.dp2px(7.0F));
        mPaintArc.setAntiAlias(true);

        whiteCircleRadius = DensityUtil.dp2px(9.0F);
        touchCircleRadius = DensityUtil.dp2px(15.0F);

        this.mPaintCicle = new Paint();
        mPaintCicle.setStyle(Paint.Style.FILL);
        mPaintCicle.setColor(Color.WHITE);

    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        if (!isSetPaint) {
            isSetPaint = true;
            int centerx = width / 2;
            int centery = height / 2;
            int[] colors = new int[]{getContext().getResources().getColor(R.color.time3d_color_rotate_1), getContext().getResources().getColor(R.color.time3d_color_rotate_2), getContext().getResources().getColor(R.color.time3d_color_rotate_3), getContext().getResources().getColor(R.color.time3d_color_rotate_1)};
            sweepGradient = new SweepGradient(centerx, centery, colors, null);


            // The arc is inset by the touch radius so the handle drawn on it stays inside the
            // view.
            float left = touchCircleRadius;
            float top = touchCircleRadius;
            float right = getWidth() - touchCircleRadius;
            float bottom = getHeight() - touchCircleRadius;


            mArcRect = new RectF(left, top, right, bottom);
            mArcRadius = getWidth() / 2 - touchCircleRadius;
        }


        // A full black ring is drawn first as the track, then the gradient arc over it from 0
        // degrees, sweeping by mDegree. Negative values sweep anticlockwise, and beyond a full
        // turn the whole ring is filled.
        mPaintArc.setShader(null);
        mPaintArc.setColor(Color.BLACK);
        canvas.drawArc(mArcRect, 0, 360, false, mPaintArc);
        mPaintArc.setShader(sweepGradient);
        if (mDegree > -360 && mDegree < 360) {
            canvas.drawArc(mArcRect, 0, mDegree, false, mPaintArc);
        } else {
            canvas.drawArc(mArcRect, 0, 360, false, mPaintArc);
        }
        canvas.drawCircle(getTouchCicleX(), getTouchCicleY(), whiteCircleRadius, mPaintCicle);


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                float dis = getTwoPointLen(getTouchCicleX(), getTouchCicleY(), event.getX(), event.getY());

                // A down event is accepted only within touchCircleRadius of the handle, so drags
                // start on the handle; returning true keeps the later move and up events coming to
                // this view.
                if (dis < touchCircleRadius) {
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    return true;
                } else {
                    //当用户点击在其他的位置时，不处理
                    return super.onTouchEvent(event);
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // isManualMove tells the listener whether this gesture changed the value, and it
                // is reset for the next gesture.
                if (mListener != null) {
                    mListener.onActionUp(isManualMove);
                }
                isManualMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float lastAngle = calDegree(lastTouchX, lastTouchY);
                float nowAngle = calDegree(event.getX(), event.getY());
                float deviationDegree = nowAngle - lastAngle;
                // Changes under 0.2 degrees are treated as noise, and jumps of 40 to 300 degrees
                // are rejected. Neither case updates lastTouchX or lastTouchY, so the next move is
                // measured from the last accepted point.
                if (Math.abs(deviationDegree) < 0.2 || (Math.abs(deviationDegree) >= 40 && Math.abs(deviationDegree) <= 300)) {

                    return super.onTouchEvent(event);
                }
                // Changes beyond ±300 are crossings of the 0/360 seam: going from 355 to 5 gives
                // −350, which is corrected to +10.
                if (deviationDegree < -300) {
                    deviationDegree = deviationDegree + 360;
                } else if (deviationDegree > 300) {
                    deviationDegree = deviationDegree - 360;
                }
                mDegree += deviationDegree;
                lastTouchX = event.getX();
                lastTouchY = event.getY();

                //阈值为1度
                if (mListener != null) {


                    // Only the reported value is snapped; mDegree keeps the raw sum so the drag
                    // continues smoothly.
                    float resultDegree = mDegree;

                    // Within one degree above a multiple of 45, the value truncates, so 90.6
                    // becomes 90.
                    if (Math.abs(mDegree % 45) < 1) {
                        resultDegree = (int) (mDegree);
                    } else if (Math.abs(Math.abs(mDegree % 45) - 45) < 1) {
                        float tarDegree;
                        if (mDegree < 0) {
                            tarDegree = mDegree - 45;
                        } else {
                            tarDegree = mDegree + 45;
                        }
                        resultDegree = (int) (tarDegree / 45) * 45;
                        resultDegree = (int) resultDegree;
                    }


                    mListener.onDegreeChanged(resultDegree);
                    isManualMove = true;
                }

                this.invalidate();
                break;
            default:
        }

        return super.onTouchEvent(event);
    }


    public void setListener(IDegreeChangeListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Sets the value without calling the listener; pass false to leave the redraw to the caller.
     */
    public void setDegree(float mDegree, boolean isInvalidate) {
        this.mDegree = mDegree;
        if (isInvalidate) {
            invalidate();
        }
    }

    public interface IDegreeChangeListener {
        void onDegreeChanged(float degree);

        void onActionUp(boolean isManualMove);
    }
}

/*
 * A speed slider drawn entirely on a canvas. The track is inset by `change` pixels on each side.
 * Each mValueEntry value gets a tick, spaced in proportion to the gaps between values, and a
 * circular thumb sits at mCurrentX. Values are kept on a tenths scale from 2 to 40 and displayed
 * divided by 10, so they match the 0.2x–4x ticks. A drag must start on the thumb; it then moves
 * mCurrentX by the finger's movement, rounds the new value to one decimal and notifies the
 * listener on each change and on release. setProgress maps a value back to a position.
 */
package com.brareto.animation_video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.syrira.common.utils.util.DensityUtils;
import com.brareto.animation_video.R;

import java.text.DecimalFormat;

public class SpeedBar extends View {
    /**
     * Horizontal inset of the track in pixels. It also sets the size of the thumb's touch box.
     */
    private int change=DensityUtils.dp2px(20);
    private Paint mPaint1, mPaint2;
    private float mCurrentX;                //当前进度 当前指示bar的x坐标
    private float mLastX;                   //上次触摸的x坐标
    /**
     * Tenths scale: 2 means 0.2x and 40 means 4x.
     */
    private float mValue = 2;               //值
    private SpeedChangeListener mSpeedChangeListener;
    private float[] mValueEntry = new float[]{0.2f, 1f, 2f, 3f, 4f};
    private Rect thumbBounds = new Rect();
    private DecimalFormat defaultDf = new DecimalFormat("#.#");

    public SpeedBar(Context context) {
        super(context);
        initPaints();
    }

    public SpeedBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private String speedText(float speed) {
        return speed + "x";
    }

    private void initPaints() {
        mPaint1 = new Paint();
        mPaint2 = new Paint();
        mPaint1.setColor(getResources().getColor(R.color.colorAccent));
        mPaint2.setColor(Color.WHITE);
        mPaint2.setTextSize(DensityUtils.sp2px(13));//设置字体大小
        mPaint2.setAntiAlias(true);//抗锯齿
    }

    public float getCurrentValue() {
        // Linear mapping from the fraction of the track covered to the range 2..40. Example: track
        // 380px with mCurrentX 190 gives 50 * 38 / 100 + 2 = 21, shown as 2.1x.
        float currentX = ((mCurrentX * 100) / (getWidth() - change * 2)) * 38 / 100 + 2;
        //计算比例
        return currentX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineStartX = change;                        //底线X轴
        int lineEndX = getWidth() - change;             //底线终点X轴
        int lineY = getHeight() / 2;       //底线Y轴 中点
        canvas.drawRect(lineStartX, lineY - 2, lineEndX,
                lineY + 2, mPaint1);//底线

        // Summing the consecutive gaps gives last minus first, 3.8 for the default entries.
        float rank = 0f;                                               //刻度总跨度
        for (int i = 1; i < mValueEntry.length; i++) {
            rank += mValueEntry[i] - mValueEntry[i - 1];
        }
        int mLen = mValueEntry.length;
        // Pixels per 1.0x of speed, truncated to an int. A 380px track gives 100.
        int everyPartWidth = (int) ((getWidth() - change * 2) / rank);    //一个刻度代表的像素
        rank = 0f;
        for (int j = 0; j < mLen; j++) {
            rank += j == 0 ? 0 : mValueEntry[j] - mValueEntry[j - 1];
            // Example: a 380px track puts the 2x tick at change + 100 * 1.8 = change + 180.
            int x = (int) (lineStartX + everyPartWidth * rank);         //刻度线X轴坐标
            String txt = speedText(mValueEntry[j]);
            canvas.drawRect(x, lineY - 20, x + 2, lineY + 20, mPaint1);//画刻度线
            canvas.drawText(txt, x - (mPaint2.measureText(txt) / 2), lineY + 65, mPaint2);//画刻度值

        }
        // "#.#" drops a trailing zero: 20 is shown as "2x" and 21 as "2.1x".
        String time = defaultDf.format(mValue / 10) + "x";
        // mCurrentX is measured from the start of the track, so `change` is added to get the
        // screen x.
        canvas.drawCircle(mCurrentX + change, lineY, 20, mPaint2);
        canvas.drawText(time, mCurrentX + change - (mPaint2.measureText(time) / 2), 35, mPaint2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The touch box runs from mCurrentX to mCurrentX + 2*change horizontally, centred
                // on the thumb. Vertically it runs from change above the middle to 2*change below
                // it.
                thumbBounds.set((int) mCurrentX, getHeight() / 2 - change, (int) mCurrentX + change * 2,
                        getHeight() / 2 + change * 2);
                // Returning false on ACTION_DOWN means this view receives no further events from
                // that gesture.
                if (thumbBounds.contains((int) event.getX(), (int) event.getY()))
                    mLastX=event.getX();
                else
                    return false;
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mSpeedChangeListener != null) {
                    // Reports mValue on the tenths scale, as last set by a move or by setProgress.
                    mSpeedChangeListener.onProgressConfirm(mValue);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is relative: the thumb moves by the finger's movement and does not jump
                // to where the finger is.
                mCurrentX+=event.getX()-mLastX;
                mLastX=event.getX();
                if (mCurrentX < 0)
                    mCurrentX = 0;
                if (mCurrentX > getWidth() - change*2)
                    mCurrentX = getWidth() - change*2;
                // Rounds to one decimal. Example: 21.37 becomes 213.7, then 214, then 21.4. The
                // listener is only called when the rounded value changes.
                float value = Math.round(getCurrentValue() * 10) / 10f;
                if (mValue != value) {
                    if (mSpeedChangeListener != null) {
                        mSpeedChangeListener.onSpeedProgressChanged(value);
                    }
                    mValue = value;
                }
                invalidate();
                break;
        }
        return true;
    }


    public interface SpeedChangeListener {
        /**
         * 速度Bar 放手时回调
         */
        void onProgressConfirm(float value);

        /**
         * 速度Bar 滑动时回调
         */
        void onSpeedProgressChanged(float speed);
    }


    public void setOnSpeedChangedListener(SpeedChangeListener l) {
        mSpeedChangeListener = l;
    }

    public void setProgress(float value) {
        mValue = value;
        // Inverse of getCurrentValue. Example: value 21 gives (19 * 100 / 38) = 50, so the thumb
        // sits at 50% of the track. It depends on getWidth(), which is 0 before layout.
        mCurrentX = ((getWidth() - change * 2) / 100F) * (((mValue - 2) * 100 / 38));
        invalidate();
    }
}

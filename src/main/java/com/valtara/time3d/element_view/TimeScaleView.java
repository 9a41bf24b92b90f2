/*
 * Draws white time labels every two seconds along a horizontal timeline whose width comes from a
 * duration in seconds. onMeasure and setDurationS both size the view as durationS * SPACE_PER_SEC
 * plus HEAD_TAIL_SPACE, and onDraw places each label at the same scale, offset by half that
 * margin. setDurationS changes the duration, resizes and redraws on the UI thread. The static
 * helpers convert between seconds and "mm:ss" or "hh:mm:ss" text and a minutes:seconds:hundredths
 * form.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.util.TimeFormate;

public class TimeScaleView extends View {

    private static final String TAG = "TimeScaleView";

    /**
     * Timeline length in seconds. It is 60 until setDurationS runs, and it sets both the measured
     * width and how many labels onDraw draws.
     */
    private float durationS = 60;

    public TimeScaleView(Context context) {
        this(context, null);
    }

    public TimeScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Centres str on (x, y). FontMetrics top is negative and bottom positive, so the baseline is
     * placed at y plus half the text height minus the descent. For example, top -26 and bottom 7
     * put the baseline at y + 9.5.
     */
    private void drawTextCenterInVertical(Canvas canvas, int x, int y, String str, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        float baseLineY = y + (bottom - top) / 2 - bottom;
        float len = paint.measureText(str);
        canvas.drawText(str, x - len / 2, baseLineY, paint);
    }

    private Paint paint;

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(25f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels go from 0 in steps of 2 up to durationS, so 7 seconds gives 0, 2, 4 and 6. No
        // label is drawn when durationS is zero or negative.
        if (durationS > 0) {
            for (int i = 0; i <= durationS; i += 2) {
                String timeStr = TimeFormate.secondToTime(i);
                drawTextCenterInVertical(canvas, (int) ((float) i * Time3DConfig.SPACE_PER_SEC) + Time3DConfig.HEAD_TAIL_SPACE / 2, getHeight() / 2, timeStr, paint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width ignores widthMeasureSpec. For example, 60 seconds gives 60 * SPACE_PER_SEC plus
        // the head and tail margin.
        int width = (int) (durationS * Time3DConfig.SPACE_PER_SEC + Time3DConfig.HEAD_TAIL_SPACE);
        setMeasuredDimension(width, heightMeasureSpec);
    }

    /**
     * Posted so it runs on the UI thread once layout params are available. It pins the height to
     * the current measured height and redraws with the new duration.
     */
    public void setDurationS(float tempDurationS) {
        post(new Runnable() {
            @Override
            public void run() {
                durationS = tempDurationS;
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = (int) (durationS * Time3DConfig.SPACE_PER_SEC) + Time3DConfig.HEAD_TAIL_SPACE;
                layoutParams.height = getMeasuredHeight();
                setLayoutParams(layoutParams);
                postInvalidate();
            }
        });
    }

    /**
     * 秒（s）转：时:分:秒（00:00:00）
     *
     * @param time 秒（s）
     */
    public static String secondToTime(long time) {
        // Hours appear only when nonzero. For example, 3725 gives 1 h, 2 min and 5 s, so
        // "01:02:05", while 125 gives "02:05".
        long hour = time / 3600;
        long rest = time % 3600;
        long minute = rest / 60;
        long second = rest % 60;
        if (hour > 0) {
            return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
        return unitFormat(minute) + ":" + unitFormat(second);
    }

    /**
     * Negative input counts as 0 and whole hours are dropped by the modulo. The last field is
     * hundredths of a second, so 65.25 gives "01:05:25".
     */
    public static String secondToTime_v2(float second) {
        float temp = (second < 0 ? 0 : second) % 3600;

        int sec = (int) (temp % 60);
        int msec = (int) (temp % 1.0f * 100);
        return unitFormat((int) (temp / 60)) + ":" + unitFormat(sec) + ":" + unitFormat(msec);
    }

    /**
     * 时间转：s
     */
    public static float timeToSecond(String time) {
        // Inverse of secondToTime_v2: "01:05:25" becomes 60 + 5 + 0.25 = 65.25. Input with fewer
        // than three colon-separated parts throws ArrayIndexOutOfBoundsException, and non-numeric
        // parts throw NumberFormatException.
        String[] split = time.split(":");
        float min = Float.parseFloat(split[0]);
        float sec = Float.parseFloat(split[1]);
        float msec = Float.parseFloat(split[2]);
        return min * 60 + sec + msec / 100f;
    }


    /**
     * Pads 0 to 9 with a leading zero, such as 7 to "07". Negative values and values of 10 or more
     * are returned as they are.
     */
    private static String unitFormat(long i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + i;
        else
            retStr = "" + i;
        return retStr;
    }
}

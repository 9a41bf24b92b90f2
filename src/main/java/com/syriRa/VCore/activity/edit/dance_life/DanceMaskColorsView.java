/*
 * Paints translucent colored blocks for dance clips along a timeline, each spanning its start to
 * end seconds times pixelsPerSecond. Blocks are drawn into an offscreen bitmap as wide as the
 * unpadded area and then drawn at the left padding, so the clearing used for overlaps only affects
 * that bitmap.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.syrira.common.utils.util.DensityUtils;

import java.util.List;

/**
 * 按片段绘制色块
 */

public class DanceMaskColorsView extends View {
    /**
     * Pixel width of one second, replaced by setInitParams; a clip from 2 s to 3.5 s at 40 px
     * spans x 80 to 140.
     */
    float pixelsPerSecond = DensityUtils.dp2px(40.0F);
    float visibleWidth;
    Paint paint;
    /**
     * Chosen by clip index modulo 5, so clip 6 reuses the second color.
     */
    String colors[] = {"#94B620E0", "#942066E0", "#94E07F20", "#94E04420", "#94E02020"};


    List<DanceLifeClip> dataList;

    public DanceMaskColorsView(Context context) {
        super(context);
        initPaint();
    }

    public DanceMaskColorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DanceMaskColorsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();

    }

    /**
     * Recursively draws clips 0 to i-1 first, then erases clip i's span and fills it, so a later
     * clip wins where spans overlap; a clip whose effect type is "0" is left as a cleared gap.
     * Recursion depth equals the clip count.
     */
    private void drawSegment(Canvas canvas, int i) {
        DanceLifeClip lifeClip = dataList.get(i);
        canvas.save();
        if (i > 0) {
            drawSegment(canvas, i - 1);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(
                    lifeClip.getStartTime() * pixelsPerSecond,
                    0,
                    lifeClip.getEndTime() * pixelsPerSecond,
                    getHeight(),
                    paint);
            paint.setXfermode(null);
        }
        if (!"0".equals(lifeClip.getBean().getEffect_type())) {
            paint.setColor(Color.parseColor(colors[i % colors.length]));
            canvas.drawRect(
                    lifeClip.getStartTime() * pixelsPerSecond,
                    0,
                    lifeClip.getEndTime() * pixelsPerSecond,
                    getHeight(),
                    paint);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // visibleWidth serves here only as a gate that setInitParams has run.
        if (visibleWidth <= 0 || dataList == null || dataList.size() <= 0)
            return;

        Bitmap bitmap = Bitmap.createBitmap(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c2 = new Canvas(bitmap);
        drawSegment(c2, dataList.size() - 1);
        canvas.drawBitmap(bitmap, getPaddingLeft(), 0, null);

        bitmap.recycle();

    }

    public void setDataList(List<DanceLifeClip> dataList) {
        this.dataList = dataList;

        invalidate();
    }

    /**
     * Does not invalidate; the new scale shows on the next redraw, such as the one setDataList
     * triggers.
     */
    public void setInitParams(float contentWidth, float pixelsPerSecond) {
        this.visibleWidth = contentWidth;
        this.pixelsPerSecond = pixelsPerSecond;
    }
}

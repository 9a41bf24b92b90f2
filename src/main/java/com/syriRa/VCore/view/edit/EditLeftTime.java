/*
 * Builds and draws the time ruler beside the side strip. init walks down from numStartOffset in
 * numHeightPerUnit steps, sorts each tick into long, short or shortest, and packs it into a
 * drawLines array. onDraw then draws the three sets and labels each long tick. Since four steps
 * make one time unit, long ticks fall on whole units.
 */
package com.syriRa.VCore.view.edit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录左侧的坐标值
 */
public class EditLeftTime implements IDraw {
    private final float numOffsetX;
    private final float numOffsetY;
    private EditParams mParams;
    private LinearGradient colorGradient;
    private float[] pointsLong;
    private float[] pointsShort;
    private float[] pointsShortest;
    private RectF rectSideColor;
    private final TextPaint mNumPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLineLongPaint;
    private final Paint mLineShortPaint;

    public EditLeftTime() {
        mNumPaint.setStyle(Paint.Style.STROKE);
        mNumPaint.setColor(Color.WHITE);
        mNumPaint.setTextSize(DensityUtils.dp2px(16F));
        mLineLongPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLineLongPaint.setStyle(Paint.Style.STROKE);
        mLineLongPaint.setStrokeWidth(DensityUtils.dp2px(1F));
        mLineLongPaint.setColor(Color.WHITE);
        mLineShortPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLineShortPaint.setStyle(Paint.Style.STROKE);
        mLineShortPaint.setStrokeWidth(DensityUtils.dp2px(1F));
        mLineShortPaint.setColor(Color.parseColor("#404C64"));
        numOffsetX = DensityUtils.dp2px(5F);
        numOffsetY = DensityUtils.dp2px(10F);
    }

    @Override
    public void init(EditParams params) {
        // Must run before onDraw, which reads the three arrays built here; calling it again
        // rebuilds them from the current params.
        this.mParams = params;
        List<Float> listLong = new ArrayList<>();
        List<Float> listShort = new ArrayList<>();
        List<Float> listShortest = new ArrayList<>();
        // The tick index decides length: multiples of 4 are long, other even indices short, odd
        // ones shortest, so indices 0 to 4 give long, shortest, short, shortest, long.
        int index = 0;
        // Ticks stop before contentTotalHeight, which includes the extra txtMinSpanTime and the
        // bottom margin, so the ruler runs a little past totalTime.
        for (float offset = mParams.getNumStartOffset(); offset < mParams.getContentTotalHeight();
             offset += mParams.getNumHeightPerUnit()) {
            if (index % 4 == 0) {
                listLong.add(offset);
            } else if (index % 2 == 0) {
                listShort.add(offset);
            } else {
                listShortest.add(offset);
            }
            index++;
        }
        // 长线
        pointsLong = new float[listLong.size() * 4];
        int longIndex = 0;
        for (Float longOffset : listLong) {
            // Each tick is one horizontal segment stored as x0, y0, x1, y1, starting where the
            // side strip ends and as long as its tick width.
            pointsLong[longIndex * 4] = mParams.getLeftSideColorWidth();
            pointsLong[longIndex * 4 + 1] = listLong.get(longIndex);
            pointsLong[longIndex * 4 + 2] = mParams.getLeftSideColorWidth() + mParams
                    .getNumLineLongW();
            pointsLong[longIndex * 4 + 3] = listLong.get(longIndex);
            longIndex++;
        }
        // 短线
        pointsShort = new float[listShort.size() * 4];
        int shortIndex = 0;
        for (Float shortOffset : listShort) {
            pointsShort[shortIndex * 4] = mParams.getLeftSideColorWidth();
            pointsShort[shortIndex * 4 + 1] = listShort.get(shortIndex);
            pointsShort[shortIndex * 4 + 2] = mParams.getLeftSideColorWidth() + mParams
                    .getNumLineShortW();
            pointsShort[shortIndex * 4 + 3] = listShort.get(shortIndex);
            shortIndex++;
        }
        // 最短线
        pointsShortest = new float[listShortest.size() * 4];
        int shortestIndex = 0;
        for (Float shortestOffset : listShortest) {
            pointsShortest[shortestIndex * 4] = mParams.getLeftSideColorWidth();
            pointsShortest[shortestIndex * 4 + 1] = listShortest.get(shortestIndex);
            pointsShortest[shortestIndex * 4 + 2] = mParams.getLeftSideColorWidth() + mParams
                    .getNumLineShortestW();
            pointsShortest[shortestIndex * 4 + 3] = listShortest.get(shortestIndex);
            shortestIndex++;
        }
    }

    @Override
    public void onDraw(Canvas canvas, float translateY) {
        canvas.save();
        canvas.translate(0, translateY);
        // 绘制长线
        canvas.drawLines(pointsLong, mLineLongPaint);
        // 绘制短线
        canvas.drawLines(pointsShortest, mLineShortPaint);
        canvas.drawLines(pointsShort, mLineShortPaint);
        // 绘制刻度
        for (int i = 0; i < pointsLong.length; i += 4) {
            // i / 4 is the long tick's position in its list, which equals its whole time unit
            // counted from numStartOffset, so the labels read 0, 1, 2 down the ruler.
            int num = i / 4;
            String numStr = "" + num;
            // The label sits numOffsetX right of the tick's end, with its baseline 10 dp - 5 dp =
            // 5 dp below the tick.
            canvas.drawText(numStr, pointsLong[i + 2] + numOffsetX,
                    pointsLong[i + 3] - DensityUtils.dp2px(5F) + numOffsetY, mNumPaint);
        }
        canvas.restore();

    }

    @Override
    public void release() {

    }
}

/*
 * Draws a fixed vertical ruler of 41 evenly spaced horizontal ticks, scaled to the view's height
 * and width. Every fifth tick is long, drawn in the accent colour, and has a white digit beside
 * it; the other ticks are short and white.
 */
package com.syriRa.VCore.view.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syriRa.VCore.R;

/**
 * 竖直的字体尺
 */
public class VerticalRulerView extends View {
    private static final String TAG = "VerticalRulerView";

    public VerticalRulerView(Context context) {
        super(context);
        initView();
    }

    public VerticalRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VerticalRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private Paint rPaint;
    private Paint wPaint;
    private String text;
    private final int ruleSize = 41;
    private final int txtSize = 25;//文字的X坐标

    private void initView() {
        rPaint = new Paint();
        rPaint.setStyle(Paint.Style.FILL);
        rPaint.setStrokeWidth(2);
        rPaint.setTextAlign(Paint.Align.CENTER);
        rPaint.setTextSize(25);
        rPaint.setColor(getContext().getResources().getColor(R.color.colorAccent));


        wPaint = new Paint();
        wPaint.setStyle(Paint.Style.FILL);
        wPaint.setStrokeWidth(2);
        wPaint.setTextAlign(Paint.Align.CENTER);
        wPaint.setTextSize(25);
        wPaint.setColor(Color.WHITE);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This is integer division before the result is stored as a float. A height of 500 gives a
        // spacing of 12, so the ticks run from 12 to 492 and leave a gap at the bottom.
        float eachFootL = getHeight() / ruleSize;//每一指标之间的距离
        float longRuleL = getWidth();  //长尺寸的Width
        float shortRuleL = getWidth() / 4;//短尺寸的Width
        float y = 0;//每一指标上的Y坐标
        int txt = 0;


        for (int i = 0; i < ruleSize; i++) {
            // y is advanced before drawing, so the first tick sits one spacing below the top
            // rather than at 0.
            y += eachFootL;
            // The long ticks fall at i = 0, 5, ..., 40, which is nine of them, so the labels count
            // down 9, 8, ..., 1.
            if (i %5== 0) {
                // 长刻度上从9开始递减标数字
                text = "" + (9 - txt);
                txt++;
                // Lines start at x = 50, which leaves room on the left for the centred digit at x
                // = 25. A long tick is as long as the view is wide, and a short one is a quarter
                // of that width.
                canvas.drawLine(50, y, 50 + longRuleL, y, rPaint);
                // The baseline is 12 px below the tick, so the digit sits about level with its
                // line.
                canvas.drawText(text, txtSize, 12 + y, wPaint);
            } else {
                canvas.drawLine(50, y, 50 + shortRuleL, y, wPaint);
            }
        }


    }


}

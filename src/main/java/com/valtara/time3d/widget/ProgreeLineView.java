/*
 * A horizontal slider that draws evenly spaced thin tick lines across its width and a thick white
 * vertical marker at the current position. The position is kept as a fraction curProgress from 0
 * to 1, and the integer methods map it onto minValue..maxValue. onMeasure builds the tick
 * coordinates that onDraw draws, so ticks appear only after a measure pass. Touch input, addValue,
 * decValue and setProgressValue with willCallback true all report to OnProgessListener, and they
 * pass the fraction rather than the integer value.
 */
package com.valtara.time3d.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.R;

/**
 * 进度条，类似于无极变速那个
 */
public class ProgreeLineView extends View {

   private int shortLineColor = 0xff4e5258;
   /**
    * Horizontal gap in pixels between neighbouring ticks.
    */
   float shortLineSpace = DensityUtil.dp2px(6);
   private Paint paintShortLine;//短线的Paint
   private Paint paintLongLine;
   /**
    * Four floats per tick (x0, y0, x1, y1), the layout Canvas.drawLines expects.
    */
   float[] shortLineArr;
   /**
    * Fraction of the width where the marker sits; it starts in the middle.
    */
   float curProgress = 0.5f;

   /**
    * Views created in code default to 0..100, but the XML constructor falls back to -100..100 when
    * the attributes are absent.
    */
   int minValue = 0;
   int maxValue = 100;

   public interface OnProgessListener{
       void scrollTo(ProgreeLineView view, float todo);
   }
   OnProgessListener listener;

    public ProgreeLineView(Context context) {
        super(context);
        init();
    }

    public ProgreeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgreeLineView, 0, 0);
        try {
            minValue = a.getInteger(R.styleable.ProgreeLineView_minValue,-100);
            maxValue = a.getInteger(R.styleable.ProgreeLineView_maxValue,100);
        } finally {
            a.recycle();
        }
        init();
    }

    public ProgreeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintShortLine = new Paint();
        paintShortLine.setStyle(Paint.Style.STROKE);
        paintShortLine.setStrokeWidth(DensityUtil.dp2px(0.5f));
        paintShortLine.setColor(shortLineColor);

        paintLongLine = new Paint();
        paintLongLine.setStyle(Paint.Style.STROKE);
        paintLongLine.setStrokeWidth(DensityUtil.dp2px(2));
        paintLongLine.setColor(0xffffffff);
    }

    public  void  addValue(int value){
        // Works on the integer value, so the fraction is rounded first. Example with range
        // -100..100: fraction 0.5 gives 0, addValue(10) gives 10, and 10 maps back to fraction
        // 0.55.
        int todo = getProgressValue() + value;
        setProgressValue(todo > maxValue?maxValue:todo);
        if(listener != null){
            listener.scrollTo(this,curProgress);
        }
    }
    public  void  decValue(int value){
        int todo = getProgressValue() - value ;
        // The lower bound is enforced inside setProgressValue, so a result below minValue ends up
        // at minValue.
        setProgressValue(todo > maxValue?maxValue:todo);
        if(listener != null){
            listener.scrollTo(this,curProgress);
        }
    }
    public  int getProgressValue(){
       // The cast truncates toward zero. Example with range -100..100 and fraction 0.333: -100 +
       // 66.6 = -33.4, which becomes -33.
       return   (int)(minValue + curProgress * (maxValue - minValue));
    }
    public  void  setProgressValue(int value){
      setProgressValue(value,false);
    }
    /**
     * Neither curProgress nor the drawing is updated, so the same marker position now reads as a
     * different integer.
     */
    public  void  setMinMaxValue(int min,int max){
        minValue = min;
        maxValue = max;
    }
    public  void  setProgressValue(int value,boolean willCallback){
        if(value < minValue)
            value = minValue;
        if(value > maxValue){
            value = maxValue;
        }
        // Example with range -100..100 and value 50: 150 / 200 = 0.75. minValue and maxValue must
        // differ, because equal bounds make the divisor zero and the float result NaN.
        curProgress = (value - minValue) * 1.0f / (maxValue - minValue);
        invalidate();
        if(willCallback){
            if(listener != null){
                listener.scrollTo(this,curProgress);
            }
        }

    }
    public float getCurProgressPercent() {
        return curProgress;
    }
    public int getMaxValue(){ return maxValue;}
    public int getMinValue(){return minValue;}

    /**
     * Stores the fraction without clamping it and without notifying the listener.
     */
    public void setCurProgressPercent(float curProgress) {
        this.curProgress = curProgress;
        invalidate();
    }

    public void setListener(OnProgessListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shortLineArr != null) {
            canvas.drawLines(shortLineArr, paintShortLine);
        }
        // The marker x is the fraction times the width, so at 1 it lands on the right edge.
        canvas.drawLine(curProgress * getWidth(), 0 , curProgress * getWidth(), getHeight(), paintLongLine);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A tick at x = 0 plus one per full spacing. Example: a width of 300 px with 18 px spacing
        // gives 16 + 1 = 17 ticks, the last at 288.
        int count = (int) (getMeasuredWidth() / shortLineSpace) + 1;
        float height = DensityUtil.dp2px(14);
        // Ticks are 14dp tall and centred vertically.
        float startY = getMeasuredHeight() / 2 - height / 2;
        // Rebuilt when the measured size changes the tick count or position.
        if (shortLineArr == null || shortLineArr.length != 4 * count || shortLineArr[1] != startY) {
            shortLineArr = new float[4 * count];
            float endY = getMeasuredHeight() / 2 + height / 2;
            for (int i = 0; i < count; i++) {
                shortLineArr[i * 4] = i * shortLineSpace;
                shortLineArr[i * 4 + 1] = startY ;
                shortLineArr[i * 4 + 2] = i * shortLineSpace;
                shortLineArr[i * 4 + 3] = endY;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN: {
                // Touches outside the width are consumed but ignored, so dragging past an edge
                // leaves the marker at its last position inside.
                if (x < 0 || x >= getWidth()) {
                    return true;
                }
                curProgress = x / getWidth();
                // x never reaches the width, so values within 0.2% of either end snap to exactly 0
                // or 1. On a 1000 px view, x ≥ 998 gives 1.
                if (curProgress <= 0.002) {
                    curProgress = 0;
                } else if (curProgress >= 0.998) {
                    curProgress = 1;
                }
                // 重绘
                invalidate();
                if(listener != null){
                   listener.scrollTo(this,curProgress);
                }
                break;
            }
        }
        // Returning true for every event keeps the MOVE stream coming after DOWN.
        return true;
    }
}

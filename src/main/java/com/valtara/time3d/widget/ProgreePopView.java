/*
 * A tick-only slider that draws evenly spaced thin vertical lines across its width, with no
 * position marker. A touch down or drag sets curProgress from the touch x and reports it through
 * IProgressSelected.onDragTo. The tick coordinates are built lazily on the first onDraw from the
 * size at that moment and are never rebuilt, so a later size change keeps the old layout.
 * setCurProgress changes the fraction and redraws without notifying the listener.
 */
package com.valtara.time3d.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brareto.magic_common.common.utils.util.DensityUtil;

/**
 * 进度条，类似于无极变速那个
 */
public class ProgreePopView extends View {

   private int shortLineColor = 0xff4e5258;
   float shortLineSpace = DensityUtil.dp2px(6);
   private Paint paintShortLine;//短线的Paint
   float[] shortLineArr;
   /**
    * Fraction from 0 to 1 that starts in the middle; onDraw does not use it, and only touch and
    * setCurProgress change it.
    */
   float curProgress = 0.5f;

   IProgressSelected listener;

    public ProgreePopView(Context context) {
        super(context);
        init();
    }

    public ProgreePopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ProgreePopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    public interface IProgressSelected{
        void onDragTo(float pos);
    }

    public float getCurProgress() {
        return curProgress;
    }

    private void init() {
        paintShortLine = new Paint();
        paintShortLine.setStyle(Paint.Style.STROKE);
        paintShortLine.setStrokeWidth(DensityUtil.dp2px(0.5f));
        paintShortLine.setColor(shortLineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shortLineArr == null) {
            // Counts one tick past the width. Example: a 300 px width with 18 px spacing gives 16
            // + 2 = 18 ticks, the last at 306, which is clipped.
            int count = (int) (getWidth() / shortLineSpace) + 2;
            shortLineArr = new float[4 * count];
            float height = DensityUtil.dp2px(14);
            // Each tick is 14dp tall and centred on the height at the time of the first draw.
            float startY = getHeight() / 2 - height / 2;
            float endY = getHeight() / 2 + height / 2;
            for (int i = 0; i < count; i++) {
                shortLineArr[i * 4] = i * shortLineSpace;
                shortLineArr[i * 4 + 1] = startY ;
                shortLineArr[i * 4 + 2] = i * shortLineSpace;
                shortLineArr[i * 4 + 3] = endY;
            }
        }
        canvas.drawLines(shortLineArr, paintShortLine);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN: {
                if (x < 0 || x >= getWidth()) {
                    return true;
                }
                curProgress = x / getWidth();
                // Values within 1% of either end snap to 0 or 1, so both ends can be reached even
                // though x stays below the width.
                if (curProgress <= 0.01f) {
                    curProgress = 0;
                }
                if (curProgress >= 0.99f)
                    curProgress = 1;
                // The listener is called before the redraw is requested.
                if(listener != null){
                   listener.onDragTo(curProgress);
                }
                // 重绘
                invalidate();
                break;
            }
        }
        // Every event is consumed so that MOVE events keep arriving after DOWN.
        return true;
    }

    // progress 取值 0~1
    public void setCurProgress(float progress) {
        // No clamping is applied; callers pass a value from 0 to 1.
        this.curProgress = progress;
        invalidate();
    }

    public void setListener(IProgressSelected listener) {
        this.listener = listener;
    }

}

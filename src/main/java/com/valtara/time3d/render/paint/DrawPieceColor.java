/*
 * A draggable colour-picker crosshair that reports the GL pixel colour under its centre. Each down
 * or move schedules a read on the GL thread through getGlDrawMain().postRunnable; the result is
 * posted back to the view's thread, where the listener receives it. isGetColor lets only one read
 * be pending and drops requests made meanwhile. Dragging is relative and clamped to a glWidth ×
 * glHeight rectangle centred in the view.
 */
package com.valtara.time3d.render.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.brareto.magic_common.common.utils.util.DensityUtil;

public class DrawPieceColor extends IPaintAdapter {

    private float centerX, centerY;
    private float cicleRadius = DensityUtil.dp2px(15f);
    /**
     * Crosshair arms reach 0.3 of the ring radius: 4.5dp either side of the centre for a 15dp
     * ring.
     */
    private float lineRadius = cicleRadius * 0.3f;
    float lastX, lastY;
    Paint mPaintStroke;
    /**
     * Set when a read is scheduled and cleared only after the result reaches the UI-side runnable.
     */
    boolean isGetColor = false;

    /**
     * 获取屏幕颜色的接口回调
     */
    public interface IChooseColorListener {
        /**
         * 选择颜色回调
         * @param color
         */
        void onSelectColor(int color);

        /**
         * 被替换
         */
        void onReplaced();
    }

    IChooseColorListener mListener;

    public DrawPieceColor(CustPaintView render) {
        super(render);
        mPaintStroke = new Paint();
        mPaintStroke.setAntiAlias(true);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(DensityUtil.dp2px(1f));
        // Alpha 0xAA gives a semi-transparent white, so the picked pixels stay partly visible
        // through the ring.
        mPaintStroke.setColor(0xAAFFFFFF);
        mPaintStroke.setStrokeCap(Paint.Cap.ROUND);
    }

    private synchronized void getGlColor() {
        if (isGetColor) {
            return;
        }

        // Without a main-support listener or GL drawer no read is made, and isGetColor stays
        // false.
        if (mMainView.getMainSupportListener() != null  && mMainView.getMainSupportListener().getGlDrawMain() != null) {
            isGetColor = true;
            mMainView.getMainSupportListener().getGlDrawMain().postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Shifts view coordinates into the centred GL area and flips y to count from
                    // its bottom. For example, with view height 1920 and glHeight 1080, the area
                    // top is 420, so centerY 420 gives realY 1080 and centerY 1500 gives 0.
                    int realX = Math.round(centerX - (getWidth() / 2f - glWidth / 2f));
                    int realY = Math.round(glHeight - (centerY - (getHeight() / 2f - glHeight / 2f)));
                    final int color = mMainView.getMainSupportListener().getGlDrawMain().getGlScreenColor(realX, realY);
                    // Posting through the view returns to its thread before the listener is called
                    // and the busy flag is cleared.
                    mMainView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyColorChanger(color);
                            isGetColor = false;
                        }
                    });
                }
            });
        }
    }

    private void notifyColorChanger(int color) {
        if (mListener != null) {
            mListener.onSelectColor(color);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        //垂直
        canvas.drawLine(centerX - lineRadius, centerY, centerX + lineRadius, centerY, mPaintStroke);
        //水平
        canvas.drawLine(centerX, centerY - lineRadius, centerX, centerY + lineRadius, mPaintStroke);

        //圆
        canvas.drawCircle(centerX, centerY, cicleRadius, mPaintStroke);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and move are handled, and true is returned for every action, so the picker
        // consumes the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The crosshair moves by the finger's delta since the last event instead of
                // jumping under the finger.
                centerX += event.getX() - lastX;
                centerY += event.getY() - lastY;

                // Clamps the centre to the centred GL rectangle. With width 1080 and glWidth 720,
                // x is kept within [180, 900].
                if (centerX < getWidth() / 2f - glWidth / 2f) {
                    centerX = getWidth() / 2f - glWidth / 2f;
                } else if (centerX > getWidth() / 2f + glWidth / 2f) {
                    centerX = getWidth() / 2f + glWidth / 2f;
                }

                if (centerY < getHeight() / 2f - glHeight / 2f) {
                    centerY = getHeight() / 2f - glHeight / 2f;
                } else if (centerY > getHeight() / 2f + glHeight / 2f) {
                    centerY = getHeight() / 2f + glHeight / 2f;
                }
                lastX = event.getX();
                lastY = event.getY();
                getGlColor();
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                getGlColor();
                break;
        }
        return true;
    }

    @Override
    public void setGlSize(float glWidth, float glHeight) {
        super.setGlSize(glWidth, glHeight);
        // Re-centres on the middle of the view, based on the size the base adapter reports at this
        // moment.
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
    }

    public void setListener(IChooseColorListener listener) {
        // onReplaced fires only when one listener replaces another, not on the first set or when
        // clearing with null.
        if (listener != null && mListener != null) {
            mListener.onReplaced();
        }
        this.mListener = listener;
    }
}

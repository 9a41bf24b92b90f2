/*
 * Draws a timeline ruler with grey ticks, red key-flag markers and highlights for an item being
 * dragged. setDurationS works out every tick coordinate once, so onDraw only passes the arrays to
 * drawLines. Drag state comes in through the ITimeViewListener callbacks: onDraging sets either a
 * dragged element, whose in and out points get blue lines, or a dragged key frame, drawn as a
 * bitmap. onStopDrag clears both and frees the bitmap. Every x position uses the same mapping:
 * time * SPACE_PER_SEC plus half of HEAD_TAIL_SPACE.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.base.ITimeViewListener;
import com.valtara.time3d.bean.BaseElement;

import java.util.List;

public class TimeScaleViewV2 extends View implements ITimeViewListener {

    private static final String TAG = "TimeScaleView";

    /**
     * Flat x0, y0, x1, y1 groups as drawLines expects; both stay null until setDurationS's
     * runnable has run.
     */
    private float[] shortLines;
    private float[] longLines;
    /**
     * Used by onMeasure for the width; 60 until setDurationS runs.
     */
    private float durationS = 60;

    // in/out point x位置
    BaseElement dragEle;
    /**
     * At most one of these is set by each onDraging call, though both can be set by separate
     * calls; onStopDrag clears both.
     */
    IKeyFrameParam dragKeyFrame;

    // 标记flag位置
    List<Float> flagTimeList;

    // 每秒内短刻度线的数量
    int SPACE_NUM_PER_SECONDS = 29;

    public TimeScaleViewV2(Context context) {
        this(context, null);
    }

    public TimeScaleViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeScaleViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Loaded on first key-frame draw and recycled in onStopDrag, so each drag loads it again.
     */
    Bitmap keyBmp;


    private Paint paint;

    /**
     * Pixel heights from dp: long ticks and element in/out lines use 16dp, while short ticks and
     * flags use 8dp, which is also where the key-frame bitmap starts.
     */
    private float longLineHeight;
    private float shortLineHeight;

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(25f);

        longLineHeight = DensityUtil.dp2px(16f);
        shortLineHeight = DensityUtil.dp2px(8f);

    }

    /**
     * Type 0 means a BaseElement and type 1 an IKeyFrameParam; other types are ignored. An object
     * of the wrong class throws ClassCastException.
     */
    @Override
    public void onDraging(int type, Object object) {
        if (type == 0) {
            dragEle = (BaseElement) object;
            invalidate();
        } else if (type == 1) {
            dragKeyFrame = (IKeyFrameParam) object;
            invalidate();
        }
    }

    /**
     * Redraws only if a highlight was showing, to avoid needless invalidation.
     */
    @Override
    public void onStopDrag() {
        boolean stop = (dragEle != null || dragKeyFrame != null);
        dragEle = null;
        dragKeyFrame = null;
        if (keyBmp != null) {
            keyBmp.recycle();
            keyBmp = null;
        }
        if (stop) {
            invalidate();
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show on the next draw.
     */
    @Override
    public void onKeyFlagChanged(List<Float> flagTimeList) {
        this.flagTimeList = flagTimeList;
        invalidate();
    }

    /**
     * Draw order is ticks, then flags, then element in/out lines, then the key-frame bitmap, so
     * later layers paint over earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float[] shortLines = this.shortLines;
        float[] longLines = this.longLines;

        paint.setColor(0xFF979797);

        if (shortLines != null && longLines != null) {
            canvas.drawLines(shortLines, paint);
            canvas.drawLines(longLines, paint);
        }

        if (CollectionUtils.isNotEmpty(flagTimeList)) {
            List<Float> flagTimeList = this.flagTimeList;
            paint.setColor(0xFFFF3F56);
            for (Float timeS : flagTimeList) {
                // For example, a flag at 2.5 s sits at 2.5 * SPACE_PER_SEC plus half the margin.
                // HEAD_TAIL_SPACE is an integer, so an odd value loses its half pixel.
                float x = (timeS * Time3DConfig.SPACE_PER_SEC + Time3DConfig.HEAD_TAIL_SPACE / 2);
                canvas.drawLine(x, 0, x, shortLineHeight, paint);
            }
        }

        if (dragEle != null) {
            paint.setColor(0xFF32C5FF);
            float inX = dragEle.getShowInPoint() * Time3DConfig.SPACE_PER_SEC + Time3DConfig.HEAD_TAIL_SPACE / 2;
            float outX = dragEle.getShowOutPoint() * Time3DConfig.SPACE_PER_SEC + Time3DConfig.HEAD_TAIL_SPACE / 2;

            canvas.drawLine(inX, 0, inX, longLineHeight, paint);
            canvas.drawLine(outX, 0, outX, longLineHeight, paint);
        }

        if (dragKeyFrame != null) {
            if (keyBmp == null) {
                keyBmp = ImageUtils.getBitmap(R.mipmap.time3d_dlg_motion_flag_n_2);
            }

            // The bitmap is 18dp tall with its aspect ratio kept. A 40x60 bitmap at 54 px tall
            // gets 54 * 40 / 60 = 36 px wide, centred on the key frame's time below the short-tick
            // band.
            int h = DensityUtil.dp2px(18f);
            int w = h * keyBmp.getWidth() / keyBmp.getHeight();

            float centerX = Time3DConfig.HEAD_TAIL_SPACE / 2 + Time3DConfig.translateTimeToWidth(dragKeyFrame.getInTimeS());
            canvas.drawBitmap(keyBmp, null, new RectF(centerX - (w / 2), shortLineHeight, centerX + (w / 2), h + shortLineHeight), null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = (int) (durationS * Time3DConfig.SPACE_PER_SEC + Time3DConfig.HEAD_TAIL_SPACE);
        setMeasuredDimension(width, heightMeasureSpec);
    }

    public void setDurationS(float tempDurationS) {
        post(new Runnable() {
            @Override
            public void run() {
                durationS = tempDurationS;
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = (int) (durationS * Time3DConfig.SPACE_PER_SEC) + Time3DConfig.HEAD_TAIL_SPACE;
                layoutParams.height = getMeasuredHeight();
                setLayoutParams(layoutParams);


                // 根据时长预先计算所有刻度线的坐标
                int seconds = (int) Math.ceil(durationS);
                // The duration is rounded up to whole seconds, so 12.3 s gives 13 seconds. Each
                // second has two long lines of four floats (104 floats) and 29 short lines of four
                // floats (1508 floats). A duration of 0 gives empty arrays and no ticks.
                longLines = new float[seconds * 8];
                shortLines = new float[seconds * 4 * SPACE_NUM_PER_SECONDS];

                for (int i = 0; i < seconds; i++) {
                    // 大刻度线
                    longLines[i * 8] = Time3DConfig.HEAD_TAIL_SPACE / 2 + Time3DConfig.SPACE_PER_SEC * i;
                    longLines[i * 8 + 1] = 0;

                    longLines[i * 8 + 2] = longLines[i * 8];
                    longLines[i * 8 + 3] = longLineHeight;

                    // The second long tick of each second sits at the half-second mark.
                    longLines[i * 8 + 4] = Time3DConfig.HEAD_TAIL_SPACE / 2 + (Time3DConfig.SPACE_PER_SEC) * (i + 0.5f);
                    longLines[i * 8 + 5] = 0;

                    longLines[i * 8 + 6] = longLines[i * 8 + 4];
                    longLines[i * 8 + 7] = longLineHeight;

                    for (int j = 0; j < SPACE_NUM_PER_SECONDS; j++) {
                        // Short tick j is placed at (j + 1) / 30 of the second. j = 14 lands at
                        // 15/30, on top of the half-second long tick.
                        shortLines[(i * 4) * SPACE_NUM_PER_SECONDS + j * 4] = longLines[i * 8] + Time3DConfig.SPACE_PER_SEC * (j + 1) / (SPACE_NUM_PER_SECONDS + 1);
                        shortLines[(i * 4) * SPACE_NUM_PER_SECONDS + j * 4 + 1] = 0;
                        shortLines[(i * 4) * SPACE_NUM_PER_SECONDS + j * 4 + 2] = shortLines[(i * 4) * SPACE_NUM_PER_SECONDS + j * 4];
                        shortLines[(i * 4) * SPACE_NUM_PER_SECONDS + j * 4 + 3] = shortLineHeight;
                    }

                }

                postInvalidate();
            }
        });
    }

}

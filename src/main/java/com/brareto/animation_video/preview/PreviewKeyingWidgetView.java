/*
 * Draws the keying target, a stroked ring and a filled dot, centred on the position held by the
 * FrameSource passed to setEngineKeyingPreview. Nothing is drawn until that source is set and
 * reports ready.
 */
package com.brareto.animation_video.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.syrira.common.utils.util.DensityUtils;
import com.brareto.animation_video.task.FrameSource;

public class PreviewKeyingWidgetView extends View {
    private Paint mPaint;
    private int strokeWidth;
    private int dotSize;
    private int outerRadius;
    PointF center;
    FrameSource keyingEngine;

    public PreviewKeyingWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sizes are converted from dp once; the centre set here is replaced by the source's position
     * on every draw.
     */
    private void init() {
        mPaint = new Paint();
        strokeWidth = DensityUtils.dp2px(5f);
        dotSize = DensityUtils.dp2px(15f);
        outerRadius = DensityUtils.dp2px(35f);
        center = new PointF();
        center.x = getWidth() / 2f;
        center.y = getHeight() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (keyingEngine == null) {
            return;
        }
        if (!keyingEngine.isReady()) {
            return;
        }
        // Read on each draw, so the ring follows the last stored position whenever the controller
        // invalidates this view.
        center = keyingEngine.getPosition();
        //边框描边
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(Color.parseColor("#70FFFFFF"));
        canvas.drawCircle(center.x, center.y, outerRadius, mPaint);
        //里面点
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#70FFFFFF"));
        // The dot's radius is half of dotSize, while outerRadius is used as is, giving a 7.5dp dot
        // inside a 35dp ring.
        canvas.drawCircle(center.x, center.y, dotSize / 2f, mPaint);
    }

    public void setEngineKeyingPreview(FrameSource engineKeyingPreview) {
        this.keyingEngine = engineKeyingPreview;
    }
}

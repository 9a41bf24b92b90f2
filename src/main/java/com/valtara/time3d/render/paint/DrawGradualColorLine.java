/*
 * On operation page 100, draws the gradient handle for the element cached in CustPaintView. The
 * handle is a line between runtime control points 6 and 7, with a circle at each end. The start
 * circle is filled with the first gradient colour and the end circle with the last one; for a
 * three-colour gradient these are indices 0 and 2. Drawing needs at least two colours and a
 * control-point array of length 8 or more. Touches are passed straight to the base adapter.
 */
package com.valtara.time3d.render.paint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;

public class DrawGradualColorLine extends IPaintAdapter {

    Paint mPaintFill, mPaintStroke;
    float circleRadius;
    float lineWidth;

    public DrawGradualColorLine(CustPaintView render) {
        super(render);
    }

    private void init() {
        circleRadius = DensityUtil.dp2px(6f);
        lineWidth = DensityUtil.dp2px(4f);
        mPaintFill = new Paint();
        mPaintFill.setAntiAlias(true);
        // Stroke width stays at the default, so this paint mainly fills; the outline comes from
        // mPaintStroke afterwards.
        mPaintFill.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintStroke = new Paint();
        mPaintStroke.setAntiAlias(true);
        mPaintStroke.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        BaseElement curElement = mMainView.mCurElement;
        if (curElement != null && Time3dManager.getInstance().getCurOptPage() == 100
                && curElement.runtimeInfo().controlPointArray != null) {
            int[] gradualColor = curElement.solidGradualColor;
            if (gradualColor != null && gradualColor.length >= 2) {
                // mPaintFill doubles as the initialised flag, so radius, width and paints are set
                // up once.
                if (mPaintFill == null) {
                    init();
                }

                PointF center = curElement.runtimeInfo().controlPointArray[6];
                PointF circle = curElement.runtimeInfo().controlPointArray[7];
                // A 3dp black line is drawn first and a 2dp white line over it, giving a white
                // line with a thin dark edge that stays visible on both light and dark content.
                mPaintStroke.setStrokeWidth(DensityUtil.dp2px(3f));
                mPaintStroke.setColor(Color.BLACK);
                canvas.drawLine(center.x, center.y, circle.x, circle.y, mPaintStroke);
                mPaintStroke.setStrokeWidth(DensityUtil.dp2px(2f));
                mPaintStroke.setColor(Color.WHITE);
                canvas.drawLine(center.x, center.y, circle.x, circle.y, mPaintStroke);

                mPaintFill.setColor(curElement.solidGradualColor[0]);
                canvas.drawCircle(center.x, center.y, circleRadius, mPaintFill);

                mPaintFill.setColor(curElement.solidGradualColor[curElement.solidGradualColor.length - 1]);
                canvas.drawCircle(circle.x, circle.y, circleRadius, mPaintFill);

                // Circles are filled first, then given a 1dp black outline, so the outline sits on
                // top of the colour.
                mPaintStroke.setColor(Color.BLACK);
                mPaintStroke.setStrokeWidth(DensityUtil.dp2px(1f));
                canvas.drawCircle(center.x, center.y, circleRadius, mPaintStroke);
                canvas.drawCircle(circle.x, circle.y, circleRadius, mPaintStroke);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }
}

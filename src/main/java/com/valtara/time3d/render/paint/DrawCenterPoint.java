/*
 * Draws a marker bitmap at the element centre, which arrives in normalised coordinates. It draws
 * only when the manager enables the centre circle, the GL size is positive and both coordinates
 * lie within [-1, 1]. The bitmap and paint are created lazily on the first draw that needs them.
 */
package com.valtara.time3d.render.paint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;

public class DrawCenterPoint extends IPaintAdapter {

    Bitmap mCenterPointBmp;
    Paint paintCenter;
    /**
     * -2 lies outside [-1, 1], so nothing is drawn before the first centre position arrives.
     */
    float eleCenterX = -2f, eleCenterY = -2f;
    boolean isShowCenterPoint;

    private float cicleRadius = DensityUtil.dp2px(2f);
    /**
     * Half the marker's side: the destination rectangle spans 2 × 12dp = 24dp, centred on the
     * point.
     */
    private float bmpWH = DensityUtil.dp2px(12f);

    public DrawCenterPoint(CustPaintView render) {
        super(render);
    }

    private void init(){
        paintCenter = new Paint();
        paintCenter.setColor(Color.RED);
        paintCenter.setStyle(Paint.Style.FILL);
        paintCenter.setStrokeWidth(DensityUtil.dp2px(2f));
        mCenterPointBmp = BitmapFactory.decodeResource(AppContext.getApp().getResources(), R.mipmap.time3d_center_cicle);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isShowCenterPoint && glHeight > 0 && glWidth > 0
                && !(eleCenterX < -1f || eleCenterX > 1f || eleCenterY < -1f || eleCenterY > 1f)) {
            // Lazy init keeps bitmap decoding out of construction; paintCenter acts as the
            // "already loaded" flag.
            if (paintCenter == null) {
                init();
            }
            // Converts from normalised GL space to view pixels through the base adapter's mapping.
            float centerX = toViewX(this.eleCenterX);
            float centerY = toViewY(this.eleCenterY);
            canvas.drawBitmap(mCenterPointBmp, null, new RectF(centerX - bmpWH, centerY - bmpWH, centerX + bmpWH, centerY + bmpWH), null);
        }
    }

    public void onReceiveCenterPosi(int native_arg, float centerX, float centerY, float scale) {
        // Visibility is sampled on each position update, not at draw time, so a change to the
        // manager flag shows up only after the next callback.
        isShowCenterPoint = Time3dManager.getInstance().isShowCenterCircle();
        this.eleCenterX = centerX;
        this.eleCenterY = centerY;
    }
}

/*
 * Draws a progress decoration onto a canvas for a given time. It draws a background bitmap, then a
 * mask bitmap revealed left to right as time goes from zero to duration. A point bitmap travels
 * along the background's horizontal midline, optionally spinning. Bitmaps and placement come from
 * TextControllerInfo and load lazily on the first draw, so info must be complete by then.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.syriRa.VCore.view.textScene.TextControllerInfo;

public class TextMaskDrawer {
    protected TextControllerInfo info;

    private final float designWidth;
    private final float duration;
    protected boolean initialized = false;

    private float scale = 1.0f;
    private Paint paint;

    private Bitmap bgBitmap;
    private float centerX;
    private float centerY;
    private final RectF bgRect = new RectF();

    private Bitmap maskBitmap;
    private Bitmap progressPointBitmap;
    private float pointHalfHeight;
    private float pointHalfWidth;
    private final RectF pointRect = new RectF();
    private boolean
            progressPointAniOpen;
    private float progressPointAniPeriod;

    public TextMaskDrawer(TextControllerInfo info
            , float designWidth
            , float duration) {
        this.info = info;
        this.designWidth = designWidth;
        this.duration = duration;
    }

    public void draw(Canvas canvas,float time) {
        if (!initialized) {
            initialized = true;
            init(canvas);
        }
        // percent is 0 at time 0 and 1 at time == duration. The clip is measured from bgRect.left
        // using the mask's own width, and the mask is then stretched into bgRect.
        float percent = time/duration;
        canvas.save();
        canvas.rotate(info.getRotateAngle(), centerX, centerY);
        canvas.scale(scale, scale, centerX, centerY);
        canvas.drawBitmap(bgBitmap,null,bgRect,paint);

        RectF clipRect = new RectF();
        clipRect.left = bgRect.left;
        clipRect.right = bgRect.left+maskBitmap.getWidth()*percent;
        clipRect.top = bgRect.top;
        clipRect.bottom  = bgRect.top+maskBitmap.getHeight();
        canvas.clipRect(clipRect);
        canvas.drawBitmap(maskBitmap,null,bgRect,paint);
        canvas.restore();

        //进度小球
        canvas.save();
        canvas.rotate(info.getRotateAngle(), centerX, centerY);
        canvas.scale(scale, scale, centerX, centerY);
        // Centres the point at bgRect.left + width * percent horizontally and on the background's
        // vertical centre.
        pointRect.offsetTo(bgRect.left-pointHalfWidth+bgRect.width()*percent,bgRect.centerY() -pointHalfHeight);
        if(progressPointAniOpen && progressPointAniPeriod !=0){
                // Spins by the fractional part of time/period; period 2 and time 5 give 2.5 - 2 =
                // 0.5, i.e. 180 degrees. A zero period skips rotation to avoid dividing by zero.
                canvas.rotate((time/progressPointAniPeriod-(int)(time/progressPointAniPeriod))*360,pointRect.centerX(),pointRect.centerY());
        }
        canvas.drawBitmap(progressPointBitmap,null,pointRect,paint);
        canvas.restore();
    }


    protected void init(Canvas canvas) {
        // Layout X, layout Y and scale are all multiplied by designWidth, so they are fractions of
        // the design width. decodeFile returns null for an unreadable file, and the getWidth calls
        // below would then throw.
        scale = designWidth * info.getScale();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerX = info.getLayoutX() * designWidth;
        centerY = info.getLayoutY() * designWidth;

        bgBitmap = BitmapFactory.decodeFile(info.getmBgPath());
        bgRect.set(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        bgRect.offset(centerX - bgBitmap.getWidth() / 2f, centerY - bgBitmap.getHeight() / 2f);

        maskBitmap = BitmapFactory.decodeFile(info.getMaskPath());

        progressPointBitmap = BitmapFactory.decodeFile(info.getProgressPointPath());

        pointRect.set(0,0,progressPointBitmap.getWidth(),progressPointBitmap.getHeight());

        pointHalfWidth = progressPointBitmap.getWidth()/2f;
        pointHalfHeight = progressPointBitmap.getHeight()/2f;

        progressPointAniOpen = info.isProgressPointAniIsOpen();
        progressPointAniPeriod = info.getProgressPointAniPeriod();
    }

}

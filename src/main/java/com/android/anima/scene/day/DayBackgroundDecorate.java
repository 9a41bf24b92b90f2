/*
 * Composes a layered scene: a background image stretched over the whole canvas, then on listed
 * frames a shot or light image scaled about the canvas centre, then the supplied bitmap fitted
 * between two margins on top. The constructor decodes three drawable resources through
 * SceneManager.GlobalAppContext, so that context must be set before construction. updateCanvasSize
 * derives every rect before draw reads them, and the decoded bitmaps belong to this object and are
 * recycled in onDestroy.
 */
package com.android.anima.scene.day;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.utils.AreaUtils;

public class DayBackgroundDecorate extends BitmapAniDrawable {
    DayLayoutConfig sceneLayout;
    Rect srcRect;
    RectF dstRect;
    RectF bgDstRect;
    Rect bgSrcRect;
    Rect shotSrcRect;
    RectF shotDstRect;
    Rect lightSrcRect;


    /**
     * Frame-indexed maps: a frame in getFrameValues draws the shot image, otherwise a frame in
     * getFrameScales draws the light image, and a frame in neither draws no middle layer.
     */
    FrameValueMaps effects;
    Bitmap bgBitmap;
    Bitmap shotBitmap;
    Bitmap shotLightBitmap;

    public DayBackgroundDecorate(FrameValueMaps effects, DayLayoutConfig sceneLayout, Bitmap b, int canvasWidth, int canvasHeight,
                                 int paddingLeft, int paddingTop) {
        super(b, canvasWidth, canvasHeight, paddingLeft, paddingTop);
        this.effects = effects;
        this.sceneLayout = sceneLayout;
        bgBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.day_whole_bg);
        shotBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.day_shot);
        shotLightBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.day_shot_light);
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        float marginLeft = scaleByHeight(sceneLayout.marginLeft);
        float marginTop = scaleByHeight(sceneLayout.marginTop);
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float initHeight = canvasHeight - marginLeft - marginTop;
        // Keeps the bitmap's own aspect ratio: a 400 by 800 bitmap in an 850-high box becomes 425
        // wide.
        float bitmapWidth = bitmap.getWidth() * initHeight / bitmap.getHeight();
        dstRect = new RectF(canvasWidth / 2f - bitmapWidth / 2, marginLeft, canvasWidth / 2f + bitmapWidth / 2,
                marginLeft + initHeight);

        bgSrcRect = AreaUtils.getInCenter(bgBitmap, canvasWidth / canvasHeight);
        bgDstRect = new RectF(0, 0, canvasWidth, canvasHeight);

        shotSrcRect = new Rect(0, 0, shotBitmap.getWidth(), shotBitmap.getHeight());
        lightSrcRect = new Rect(0, 0, shotLightBitmap.getWidth(), shotLightBitmap.getHeight());
        // Same size as dstRect but centred on the canvas centre, so it lines up with dstRect only
        // when the two scaled margins are equal.
        shotDstRect = new RectF(canvasWidth / 2f - bitmapWidth / 2f
                , canvasHeight / 2f - initHeight / 2f, canvasWidth / 2f + bitmapWidth / 2
                , canvasHeight / 2f + initHeight / 2);
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint, int frame) {
        super.draw(canvas, mPaint, frame);
        canvas.drawBitmap(bgBitmap, bgSrcRect, bgDstRect, mPaint);
        if (effects.getFrameValues().containsKey(frame)) {
            float s = (effects.getFrameValues().get(frame) - 1);
            float intersSx = s + 1;
            // Scaling y by s times width over height makes width and height grow by the same
            // number of pixels: value 1.1 on a 425 by 850 rect gives sx 1.1 and sy 1.05, adding
            // 42.5 to both.
            float intersSy = s * shotDstRect.width() / shotDstRect.height() + 1;
            // save and restore keep this scale off the main bitmap drawn afterwards.
            canvas.save();
            canvas.scale(intersSx, intersSy, canvasWidth / 2f, canvasHeight / 2f);
            canvas.drawBitmap(shotBitmap, shotSrcRect, shotDstRect, mPaint);
            canvas.restore();
        } else if (effects.getFrameScales().containsKey(frame)) {
            float s = (effects.getFrameScales().get(frame) - 1);
            float intersSx = s + 1;
            float intersSy = s * shotDstRect.width() / shotDstRect.height() + 1;
            canvas.save();
            canvas.scale(intersSx, intersSy, canvasWidth / 2f, canvasHeight / 2f);
            canvas.drawBitmap(shotLightBitmap, lightSrcRect, shotDstRect, mPaint);
            canvas.restore();
        }
        canvas.drawBitmap(bitmap, srcRect, dstRect, mPaint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null and isRecycled checks, plus nulling each field, let onDestroy run more than
        // once without recycling a bitmap twice.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (shotBitmap != null && !shotBitmap.isRecycled()) {
            shotBitmap.recycle();
            shotBitmap = null;
        }
        if (shotLightBitmap != null && !shotLightBitmap.isRecycled()) {
            shotLightBitmap.recycle();
            shotLightBitmap = null;
        }
    }
}

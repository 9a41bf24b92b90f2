/*
 * Shows a caption on a translucent white band. The band grows downward from topY by the text
 * height over slideFrames and then stays at full size from topY to bottomY. After waitFrames the
 * black text slides down into the band. Both methods use the same cFrame, so with the constructor
 * values the text starts moving at frame 6 while the band is still growing until frame 14. Layout
 * margins are chosen in initOnce according to isFullScreen().
 */
package com.android.anima.scene.shatter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.BitmapEffects;

public class TextWipeDecorator extends AniTextDecorate {
    private Paint bgPaint;
    private PathEraser clipHelper;
    private int slideFrames;
    private int waitFrames;
    private int wipeFrames;
    private AccelerateDecelerateInterpolator easeInterpolator;

    public TextWipeDecorator(AnimationStep aniDrawable, ShotImage shotImage, ShotImageTextStyle style) {
        super(aniDrawable, shotImage.getPhotoDesc(), style);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        // White at 70% alpha, so whatever is drawn beneath still shows through the band.
        bgPaint.setColor(BitmapEffects.withAlpha(Color.WHITE, 255 * 0.7f));
        clipHelper = new PathEraser();
        setDelayFrames(aniDrawable.getAppearFrameCount());
        AccelerateInterpolator accelerateInterpolator = new    AccelerateInterpolator();
        easeInterpolator = new AccelerateDecelerateInterpolator();
        slideFrames = 15;
        waitFrames = 6;
        wipeFrames = 9;
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int cFrame) {
        super.onDrawOverlay(canvas, paint, cFrame);
        //add a filtered white layer
        if (cFrame < slideFrames) {
            // On the last slide frame the ratio is 1 and the band is textHeight tall; later frames
            // draw the band down to bottomY instead.
            float ratio = easeInterpolator.getInterpolation((float) (cFrame + 1) / slideFrames);
            float height = ratio * textHeight;
            canvas.drawRect(0, topY, canvasWidth, topY + height, bgPaint);
        } else {
            canvas.drawRect(0, topY, canvasWidth, bottomY, bgPaint);
        }
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int cFrame) {
        if (cFrame < waitFrames) {
            // the text stays hidden until the wipe starts
        } else if (cFrame < waitFrames + wipeFrames) {
            float ratio = easeInterpolator.getInterpolation((float) (cFrame - waitFrames + 1) / wipeFrames);
            // The text starts shifted up by its layout height plus the extra offset and eases down
            // to rest; on the first wipe frame the ratio is about 0.03, so about 97% of that
            // offset remains.
            float moveY = (getLayoutHeight() + getExtraOffset()) * (1 - ratio);
            clipHelper.beginErase(canvas);
            // save and restore keep the upward translate limited to the text draw, so the erase
            // rect added next uses unshifted coordinates.
            canvas.save();
            canvas.translate(0, -moveY);
            super.drawText(canvas, paint, cFrame);
            canvas.restore();
            // Erasing everything above topY hides the part of the sliding text that is still above
            // the band.
            clipHelper.addEraseRect(new RectF(0, 0, canvasWidth, topY));
            clipHelper.endErase(canvas);
        } else {
            super.drawText(canvas, paint, cFrame);
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // The text is drawn in black to stand out against the white band.
        textPaint.setColor(Color.BLACK);
        if(isFullScreen()){
        setBottomMargin(50);
        setVerticalExtra(24);}else{
            setVerticalExtra(15);
            setBottomMargin(40);
        }
    }
}

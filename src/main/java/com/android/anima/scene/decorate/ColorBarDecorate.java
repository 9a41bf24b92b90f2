/*
 * Draws the bitmap cropped to the canvas aspect ratio, then grows three translucent vertical bars
 * over it, one per third of the canvas width, each starting at its own frame. updateCanvasSize
 * builds the crop rectangle that draw reads, so it has to run before the first draw. The left and
 * right bars grow down from the top and the middle bar grows up from the bottom. Each bar eases
 * with a decelerate curve over barDuration frames and then stays at full height.
 */
package com.android.anima.scene.decorate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.model.ShotImage;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.BitmapEffects;

public class ColorBarDecorate extends BitmapAniDrawable {

    /**
     * Each bar color gets alpha 0.3*255, about 76, so the photo shows through the bars.
     */
    private int colorLeft = BitmapEffects.withAlpha(Color.parseColor(TextStripeDecorate.primaryColorHex),0.3f*255);
    private int colorMiddle = BitmapEffects.withAlpha(TextStripeDecorate.orangeColor, 0.3f*255);
    private int colorRight = BitmapEffects.withAlpha(Color.parseColor(TextStripeDecorate.cyanColorHex), 0.3f*255);

    private float barDuration;
    private int leftStartFrame;
    private int middleStartFrame;
    private int rightStartFrame;
    private DecelerateInterpolator interpolator;
    private Paint paint;
    private RectF bitmapRect;

    public ColorBarDecorate(Bitmap bitmap, ShotImage shotImage,int appearDuration, int keepDuration,
                            int disappearDuration, int disappearAlpha) {
        super(bitmap,appearDuration,keepDuration,disappearDuration,disappearAlpha);
        // Bar growth length scaled by the shot's time ratio; with a ratio of 1 it is 10.8 frames.
        barDuration = ( 18f *0.6f* shotImage.getTimeRadio());
        // With a ratio of 1 the casts give left = keepDuration + 7, middle = left + 3 and right =
        // left + 10, so the bars start left, then middle, then right.
        leftStartFrame = keepDuration + (int)( 7.5f * shotImage.getTimeRadio());
        middleStartFrame = leftStartFrame + (int)( 3.6f * shotImage.getTimeRadio());
        rightStartFrame = leftStartFrame + (int)( 18f * 0.6f*shotImage.getTimeRadio());

        interpolator = new DecelerateInterpolator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        // Crop rectangle centred in the bitmap with the canvas aspect ratio, used by draw for
        // scaling and offset.
        bitmapRect = AreaUtils.getInCenterF(bitmap,canvasWidth/canvasHeight);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int animationIndex) {
        super.draw(canvas, paint, animationIndex);
        // Scaling by canvas width over crop width, then drawing at minus the crop's left and top,
        // puts the crop's corner at the origin and makes the crop fill the canvas width.
        float radio = canvasWidth / bitmapRect.width();
        canvas.save();
        canvas.scale(radio,radio);
        canvas.drawBitmap(bitmap, -bitmapRect.left, -bitmapRect.top,paint);
        canvas.restore();
        // percent is shared by the three bar blocks, but each block sets it before drawing.
        float percent = 1;
        if (animationIndex >= leftStartFrame) {
            if (animationIndex < leftStartFrame + barDuration) {
                // The +1 gives the first frame some progress already; with barDuration 10.8 the
                // first frame feeds 1/10.8, about 0.09, into the curve.
                percent = interpolator.getInterpolation((float)(animationIndex - leftStartFrame + 1)/barDuration);
            } else {
                percent = 1;
            }
            this.paint.setColor(colorLeft);
            canvas.drawRect(0, 0, canvasWidth/3, canvasHeight*percent,this.paint);
        }
        if (animationIndex >= middleStartFrame) {
            if (animationIndex < middleStartFrame + barDuration) {
                percent = interpolator.getInterpolation((float)(animationIndex - middleStartFrame + 1)/barDuration);
            } else {
                percent = 1;
            }
            this.paint.setColor(colorMiddle);
            // The top edge is at canvasHeight*(1 - percent), so this bar rises from the bottom
            // while the other two fall from the top.
            canvas.drawRect(canvasWidth/3, canvasHeight*(1 - percent), 2*canvasWidth/3, canvasHeight,this.paint);
        }
        if (animationIndex >= rightStartFrame) {
            if (animationIndex < rightStartFrame + barDuration) {
                percent = interpolator.getInterpolation((float)(animationIndex - rightStartFrame + 1)/barDuration);
            } else {
                percent = 1;
            }
            this.paint.setColor(colorRight);
            canvas.drawRect(2*canvasWidth/3, 0, canvasWidth, canvasHeight*percent,this.paint);
        }
    }
}

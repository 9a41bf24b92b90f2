/*
 * Runs a closing reveal over frames startFrame to startFrame+fadeFrames-1 (255 to 300 here),
 * driven entirely from drawText. On each active frame a gradient fill is painted through a
 * PathEraser together with a circle around the canvas centre. The circle shrinks from beyond the
 * corners down to minRadius, and the bitmap fades in inside it once about a third of the time has
 * passed. From holdFrames into the window, the inherited text also fades in below the smallest
 * circle. initOnce sizes everything from the canvas, and onDestroy recycles the bitmap this object
 * holds.
 */
package com.android.anima.scene.effects3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AreaUtils;

/**
 * Fills the canvas with a radial gradient outside a circle that shrinks towards the centre,
 * fades the bitmap in inside that circle, then fades the text in below it.
 */

public class RadialRevealScene extends AniTextDecorate
{
   private int startFrame;
   private int fadeFrames;
   private int holdFrames;
   private float radius;
   private float minRadius;
   private float fadeStartRatio = 0.34f;
   private Paint fillPaint;
   private Bitmap bitmap;
   private Rect bitmapRect;
   private PathEraser clipMask;
   private float textGap;
   private int[] gradientColors;
   private float[] gradientStops;
   private RadialGradient gradient;
   private LinearInterpolator interpolator;

   public RadialRevealScene(AnimationStep parent, Bitmap bitmap, String textNative, ShotImageTextStyle textStyle)
   {
      super(parent, textNative, textStyle);
      this.bitmap = bitmap;
      fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      fillPaint.setStyle(Paint.Style.FILL);
      gradientColors = new int[] {Color.parseColor("#DEDFCC"), Color.parseColor("#C9C9B9")};
      gradientStops = new float[] {0f, 1f};
      // This colour only matters until initOnce sets the gradient shader, which then supplies the
      // fill.
      fillPaint.setColor(Color.parseColor("#C8C9B9"));
      startFrame = 255;
      fadeFrames = 46;
      holdFrames = 36;
      clipMask = new PathEraser();
      setVerticalCenter(true);
      interpolator = new LinearInterpolator();
   }

   @Override
   public void beforeDraw(Canvas canvas, Paint canvasPaint, int timeMillis)
   {
   }

   private void drawCircleReveal(Canvas canvas, Paint canvasPaint, int timeMillis)
   {
      // The +1 makes the first active frame already shrink the circle: frame 255 gives 1/46 (about
      // 0.022) and frame 300 gives 1.0.
      float timeRatio = (timeMillis + 1 - startFrame) / (float)fadeFrames;
      if (timeRatio > 1.0F)
      {
         timeRatio = 1.0F;
      }
      float radiusToUse = radius * (1.0F - timeRatio);
      if (radiusToUse < minRadius)
      {
         radiusToUse = minRadius;
      }
      if (timeRatio >= fadeStartRatio)
      {
         // Maps fadeStartRatio..1 onto 0..255 and then boosts by 5%, so full opacity arrives
         // early. Frame 270 is the first to draw the bitmap (16/46 ≈ 0.348), and from frame 299
         // the value clamps to 255.
         float alphaRatio = (timeRatio - fadeStartRatio) * 255.0F / (1.0F - fadeStartRatio);
         alphaRatio *= 1.05F;
         if (alphaRatio > 255.0F)
         {
            alphaRatio = 255.0F;
         }
         canvasPaint.setAlpha((int)alphaRatio);
         RectF dest = new RectF(canvasWidth / 2f - radiusToUse, canvasHeight / 2f - radiusToUse,
         canvasWidth / 2f + radiusToUse, canvasHeight / 2f + radiusToUse);
         canvas.drawBitmap(bitmap, bitmapRect, dest, canvasPaint);
         // canvasPaint is also used for other drawing, so its alpha is put back straight away.
         canvasPaint.setAlpha(255);
      }
      // The fill and the circle path both go between beginErase and endErase.
      clipMask.beginErase(canvas);
      canvas.drawPaint(fillPaint);
      Path path = new Path();
      path.addCircle(canvasWidth / 2f, canvasHeight / 2f, radiusToUse, Path.Direction.CW);
      clipMask.addErasePath(path);
      clipMask.endErase(canvas);
   }

   @Override
   protected void drawText(Canvas canvas, Paint canvasPaint, int timeMillis)
   {
      if ((timeMillis >= startFrame) && (timeMillis < startFrame + fadeFrames))
      {
         if (timeMillis < startFrame + holdFrames)
         {
            drawCircleReveal(canvas, canvasPaint, timeMillis);
         }
         else
         {
            // Text progress runs over the last fadeFrames-holdFrames frames: frame 291 gives 1/10
            // (alpha 25) and frame 300 gives 10/10 (alpha 255).
            float ratioTime = (timeMillis - startFrame - holdFrames + 1) / (float)(fadeFrames - holdFrames);
            float titleRatio = interpolator.getInterpolation(ratioTime);
            drawCircleReveal(canvas, canvasPaint, timeMillis);
            // Places the text below the final circle, minRadius plus textGap down from the
            // layout's vertical middle.
            float yPos = getLayoutHeight() / 2 + minRadius + textGap;
            float alphaRatio = 255.0F * titleRatio;
            if (alphaRatio > 255.0F)
            {
               alphaRatio = 255.0F;
            }
            textPaint.setAlpha((int)alphaRatio);
            canvas.save();
            canvas.translate(0.0F, yPos);
            super.drawText(canvas, canvasPaint, timeMillis);
            canvas.restore();
         }
      }
   }

   @Override
   protected void initOnce(Canvas canvas)
   {
      super.initOnce(canvas);
      double internalRadius = Math.sqrt((canvasWidth / 2f) * (canvasWidth / 2f) + (
      canvasHeight / 2f) * (canvasHeight / 2f));
      // This is 1.1 times the half-diagonal, so the starting circle reaches past every corner. A
      // 1080x1920 canvas gives about 1101.5 * 1.1 ≈ 1211.6.
      radius = (float)(internalRadius * 1.1F);
      bitmapRect = AreaUtils.getInCenter(bitmap, 1.0F);
      minRadius = getMinSideWidth(80.0F);
      textGap = getMinSideWidth(20.0F);
      gradient =
      new RadialGradient(canvasWidth / 2f, canvasHeight / 2f, 1.3F * radius, gradientColors, gradientStops, Shader.TileMode.CLAMP);
      fillPaint.setShader(gradient);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      // QuickPassScene drops its reference to this layer after destroying it, so the recycled
      // bitmap is not drawn again through it.
      if ((bitmap != null) && (!bitmap.isRecycled()))
      {
         bitmap.recycle();
         bitmap = null;
      }
   }
}

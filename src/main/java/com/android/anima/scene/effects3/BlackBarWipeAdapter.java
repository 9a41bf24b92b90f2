/*
 * Draws two black bars over the finished frame, one down from the top edge and one up from the
 * bottom edge. The bars shrink linearly over the first wipeFrames frames and are not drawn after
 * that. All work is in afterDraw, so the bars cover whatever the layer drew.
 */
package com.android.anima.scene.effects3;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * Black bars over the top and bottom of the canvas that retreat towards the edges
 * during the first frames.
 */


public class BlackBarWipeAdapter extends AniDecorateAdapter
{
   private Paint blackPaint;
   private LinearInterpolator interpolator;
   private float minFraction = 0.1f;
   private int wipeFrames = 36;

   public BlackBarWipeAdapter(AnimationStep parent)
   {
      super(parent);
      blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      blackPaint.setStyle(Paint.Style.FILL);
      blackPaint.setColor(Color.BLACK);
      interpolator = new LinearInterpolator();
   }

   @Override
   public void afterDraw(Canvas canvas, Paint paint, int timeMillis)
   {
      if (timeMillis < wipeFrames)
      {
         float frameRatio = timeMillis / (float)wipeFrames;
         frameRatio = interpolator.getInterpolation( frameRatio);
         // Progress is mapped into minFraction..1. For example, frame 18 of 36 gives 0.5, which
         // becomes 0.55, so the top bar ends at 22.5% of the height and the bottom bar starts at
         // 77.5%. At frame 0 a 10% band stays open in the middle.
         frameRatio = minFraction + (1.0F - minFraction) * frameRatio;
         float heightPos = canvasHeight / 2.0F * (1.0F - frameRatio);
         canvas.drawRect(0.0F, 0.0F, canvasWidth, heightPos, blackPaint);
         heightPos = canvasHeight / 2.0F * (1.0F + frameRatio);
         canvas.drawRect(0.0F, heightPos, canvasWidth, canvasHeight, blackPaint);
      }
   }

   @Override
   public void beforeDraw(Canvas canvas, Paint paint, int timeMillis)
   {

   }
}

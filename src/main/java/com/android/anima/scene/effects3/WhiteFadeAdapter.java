/*
 * Covers the whole canvas with white at alpha 51 during the first splitFrame frames. splitFrame is
 * half the parent's appear frame count, and at least 1. During that same span the layer's proxy
 * drawing is switched off.
 */
package com.android.anima.scene.effects3;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * Draws a translucent white overlay over the first half of the appear frames.
 */


public class WhiteFadeAdapter extends AniDecorateAdapter
{
   private Paint paint;
   private int highAlpha = 204;
   private int lowAlpha = 51;
   private int splitFrame;
   private int holdFrames;

   public WhiteFadeAdapter(AnimationStep parent)
   {
      super(parent);
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.WHITE);
      // This is read once at construction, so the parent's appear frame count must already be set.
      // For example, 19 appear frames give splitFrame 9, so the overlay covers frames 0 to 8.
      splitFrame = parent.getAppearFrameCount() / 2;
      if (splitFrame <= 0)
      {
         splitFrame = 1;
      }
      holdFrames = splitFrame;
   }

   @Override
   public void afterDraw(Canvas canvas, Paint paint, int timeMillis)
   {
      if (timeMillis < splitFrame)
      {
         this.paint.setAlpha(lowAlpha);
         canvas.drawRect(0.0F, 0.0F, canvasWidth, canvasHeight, this.paint);
      }
      else if (timeMillis < splitFrame + holdFrames) {
         this.paint.setAlpha(highAlpha);
      }
   }

   @Override
   public void beforeDraw(Canvas canvas, Paint paint, int timeMillis)
   {

   }

   @Override
   public boolean isDrawProxyAdapter(int timeMillis)
   {
      // Before splitFrame the proxy adapter is not drawn; after that the superclass decides.
      if (timeMillis < splitFrame)
      {
         return false;
      }
      return super.isDrawProxyAdapter(timeMillis);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
   }
}

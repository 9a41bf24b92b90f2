/*
 * Scales the layer up about the canvas centre by 1/300 per frame, because the negative step is
 * subtracted: frame 150 gives 1.5 and frame 300 gives 2.0.
 */
package com.android.anima.scene.effects3;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * Scales the layer about the canvas centre by a fixed step per frame.
 */
public class ZoomOutAdapter extends AniDecorateAdapter
{
   public float extraScale = 2.0f;
   private float scaleStep = -0.0033333332F;

   public ZoomOutAdapter(AnimationStep parent)
   {
      super(parent);
   }

   @Override
   public void afterDraw(Canvas canvas, Paint paint, int timeMillis)
   {
      canvas.restore();
   }

   @Override
   public void beforeDraw(Canvas canvas, Paint paint, int timeMillis)
   {
      float curScale = 1 - scaleStep * timeMillis;
      // This save is paired with the restore in afterDraw, so the layer's drawing in between is
      // scaled and later drawing is not.
      canvas.save();
      canvas.scale(curScale, curScale, canvasWidth / 2f, canvasHeight / 2f);
   }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
    }
}

/*
 * Fades the layer's paint in linearly over TileTimings segment 3, which is frames 199 to 217 with
 * the default table. After each of those frames the paint goes back to full opacity; outside that
 * segment the paint is not touched.
 */
package com.android.anima.scene.shot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class AlphaFadeInAdapter
extends AniDecorateAdapter
{
    private LinearInterpolator interpolator = new LinearInterpolator();
    private int fadeInEnd;
    private int fadeInStart;

    public AlphaFadeInAdapter(AnimationStep originAnimation)
    {
        super(originAnimation);
        // The bounds are read once here, so TileTimings.scaleSpans must run before construction
        // for scaled spans to apply.
        fadeInStart = TileTimings.sumSpansBefore(3);
        fadeInEnd = TileTimings.sumSpansBefore(4);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame)
    {
        if ((frame >= fadeInStart) && (frame < fadeInEnd))
        {
            paint.setAlpha(255);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frame)
    {
        if ((frame >= fadeInStart) && (frame < fadeInEnd))
        {
            // The +1 lets the last frame reach full alpha: frame 199 gives 1/19 (alpha 13) and
            // frame 217 gives 19/19 (alpha 255).
            float alpha = interpolator.getInterpolation((frame - fadeInStart + 1) / (float)(fadeInEnd - fadeInStart));
            paint.setAlpha((int)(alpha * 255.0F));
        }
    }
}

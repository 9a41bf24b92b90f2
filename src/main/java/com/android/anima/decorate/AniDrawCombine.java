/*
 * Merges several steps into one drawable step. The constructor collects each given step's
 * DrawAdapter, and draw replays them in argument order with the same canvas, paint and frame
 * index, so later steps paint over earlier ones.
 */
package com.android.anima.decorate;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.DrawAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <pre>
 *
 *  实现多个绘制步骤叠加的绘制
 *
 * </pre>
 */
public class AniDrawCombine extends AnimationStep
{

    /**
     * Stays null when the constructor gets a null array; draw then draws nothing.
     */
    private List<DrawAdapter> adapters;

    public AniDrawCombine(int index, int cutIn, int length, int cutOut, AnimationStep... steps)
    {
        super(index, cutIn, length, cutOut);
        if (steps != null)
        {
            adapters = new ArrayList<>();
            for (AnimationStep step : steps)
            {
                // Steps without an adapter are skipped rather than stored, so the draw loop needs
                // no null check.
                if (step.getDrawAdapter() != null)
                {
                    adapters.add(step.getDrawAdapter());
                }
                
            }
        }
    }

    public AniDrawCombine(AnimationStep... steps)
    {
        // All timing values are zero here.
        this(0, 0, 0, 0, steps);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int index)
    {
        if (adapters != null)
        {
            for (DrawAdapter adapter : adapters)
            {
                adapter.draw(canvas, paint, index);
            }
        }
    }
}

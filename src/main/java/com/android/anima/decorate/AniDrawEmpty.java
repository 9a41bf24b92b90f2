/*
 * Forwards drawing to one wrapped step and ties its lifetime to this step. The wrapped step's
 * adapter is fetched once in the constructor and used for every frame. onDestroy first runs this
 * step's own teardown and then the wrapped step's.
 */
package com.android.anima.decorate;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.DrawAdapter;

/**
 * <pre>
 *
 *  包装一个AnimationStep,绘制时交给它的DrawAdapter,释放时一并释放
 *
 * </pre>
 */
public class AniDrawEmpty extends AnimationStep
{
    private AnimationStep aniDrawable;
    private DrawAdapter   aniDrawAdapter;

    public AniDrawEmpty(AnimationStep aniDrawable)
    {
        this(0, 0, 0, 0, aniDrawable);
    }

    public AniDrawEmpty(int index, int cutIn, int length, int cutOut, AnimationStep aniDrawable)
    {
        super(index, cutIn, length, cutOut);
        this.aniDrawable = aniDrawable;
        if (this.aniDrawable != null)
        {
            // The adapter is captured once, so draw never calls getDrawAdapter again; with a null
            // step both fields stay null.
            this.aniDrawAdapter = this.aniDrawable.getDrawAdapter();
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int index)
    {
        if (aniDrawAdapter != null)
        {
            aniDrawAdapter.draw(canvas, paint, index);
        }
    }

    @Override
    public void onDestroy()
    {
        // Teardown order matters: this step first, then the wrapped step.
        super.onDestroy();
        if (aniDrawable != null)
        {

            aniDrawable.onDestroy();
        }
    }
}

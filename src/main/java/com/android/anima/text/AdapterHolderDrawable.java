/*
 * Lets the drawing of a step be supplied after construction. setAdapter2 stores a decorator, and
 * draw forwards each frame to it. Until one is set, the step draws nothing.
 */
package com.android.anima.text;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.DrawAdapter;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class AdapterHolderDrawable extends AnimationStep {
    private DrawAdapter proxyAdapter;

    public AdapterHolderDrawable(int index, int cutIn, int length, int cutOut) {
        super(index, cutIn, length, cutOut);
    }

    public void setAdapter2(AniDecorateAdapter adapter) {
        // Replaces any earlier adapter; only the latest one draws.
        this.proxyAdapter = adapter;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int index) {
        if (proxyAdapter != null) {
            proxyAdapter.draw(canvas, paint, index);
        }
    }
}

/*
 * A FrameLayout that is always square. Its width comes from the parent's width spec, and then it
 * and its children are measured with that width as an exact size for both dimensions, so the
 * height spec is ignored.
 */
package com.brareto.animation_video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SquareLayout extends FrameLayout {
    public SquareLayout(@NonNull Context context) {
        super(context);
    }

    public SquareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns 0 under an UNSPECIFIED spec and the spec size otherwise. An
        // unconstrained width therefore gives a 0x0 square.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int size = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        // The superclass measures the children with these exact specs and sets the final measured
        // size again.
        super.onMeasure(size, size);
    }
}

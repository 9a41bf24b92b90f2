package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VerticalScrollFrameLayout extends FrameLayout {

    public VerticalScrollFrameLayout(Context context) {
        this(context, null);
    }

    public VerticalScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProgressLayerView extends View {

    public ProgressLayerView(Context context) {
        this(context, null);
    }

    public ProgressLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

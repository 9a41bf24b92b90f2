package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BidirectionalSeekBar extends View {

    public BidirectionalSeekBar(Context context) {
        this(context, null);
    }

    public BidirectionalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

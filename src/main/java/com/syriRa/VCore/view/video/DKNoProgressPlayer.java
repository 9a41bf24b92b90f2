package com.syriRa.VCore.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DKNoProgressPlayer extends FrameLayout {

    public DKNoProgressPlayer(Context context) {
        this(context, null);
    }

    public DKNoProgressPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

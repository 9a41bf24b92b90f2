package com.syriRa.VCore.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DKVcoreGuidePlayer extends FrameLayout {

    public DKVcoreGuidePlayer(Context context) {
        this(context, null);
    }

    public DKVcoreGuidePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

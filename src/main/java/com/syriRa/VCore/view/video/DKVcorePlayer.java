package com.syriRa.VCore.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DKVcorePlayer extends FrameLayout {

    public DKVcorePlayer(Context context) {
        this(context, null);
    }

    public DKVcorePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

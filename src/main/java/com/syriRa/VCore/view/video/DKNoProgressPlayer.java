package com.syriRa.VCore.view.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A player without a progress bar.
 */
public class DKNoProgressPlayer extends DKBasePlayer {

    public DKNoProgressPlayer(Context context) {
        this(context, null);
    }

    public DKNoProgressPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

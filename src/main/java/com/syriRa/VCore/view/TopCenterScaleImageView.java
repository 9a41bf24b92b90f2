package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class TopCenterScaleImageView extends AppCompatImageView {

    public TopCenterScaleImageView(Context context) {
        this(context, null);
    }

    public TopCenterScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

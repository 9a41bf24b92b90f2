package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TemplateTitle extends RelativeLayout {

    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

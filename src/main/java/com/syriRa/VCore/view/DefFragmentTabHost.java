package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.fragment.app.FragmentTabHost;

public class DefFragmentTabHost extends FragmentTabHost {

    public DefFragmentTabHost(Context context) {
        this(context, null);
    }

    public DefFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

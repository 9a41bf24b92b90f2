package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * The main screen's tab host: one fragment per tab in the tab content frame.
 */
public class DefFragmentTabHost extends FragmentTabHost {

    public DefFragmentTabHost(Context context) {
        super(context);
    }

    public DefFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

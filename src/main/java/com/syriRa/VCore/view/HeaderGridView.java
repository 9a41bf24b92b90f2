/*
 * A GridView subclass that adds only the two standard constructors and no behaviour of its own.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        this(context, null);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;

public class DragRichTxtVertical extends RichTxtVertical {

    public DragRichTxtVertical(Context context) {
        this(context, null);
    }

    public DragRichTxtVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

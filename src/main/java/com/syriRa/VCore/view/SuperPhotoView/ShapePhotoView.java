package com.syriRa.VCore.view.SuperPhotoView;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class ShapePhotoView extends AppCompatImageView {

    public ShapePhotoView(Context context) {
        this(context, null);
    }

    public ShapePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * Stand-in for NewbieGuide's HighLight: a place left clear in a guide page's shade, in a shape.
 */
public interface HighLight {
    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    /** The area in the coordinates of the view that draws the guide. */
    RectF getRectF(View guideView);

    Shape getShape();

    int getRound();
}

package com.brareto.animation_video.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Checkable;

import java.util.List;

/**
 * A timeline element that is checkable and can draw itself, with bounds and key frames.
 */
public interface TimelineItem extends Checkable {
    boolean isHighlighted();

    void draw(Canvas canvas);

    Rect getBound();

    List<Integer> getKeyFrame();
}

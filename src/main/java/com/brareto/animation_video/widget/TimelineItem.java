package com.brareto.animation_video.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Checkable;

import java.util.List;

/**
 * A timeline element that is checkable and can draw itself, with bounds and key frames.
 */
public interface TimelineItem extends Checkable {
    /** Whether the item's bar is the chosen one (only asked of checked items). */
    boolean isBarHandleChoose();

    void draw(Canvas canvas);

    void drawContent(Canvas canvas);

    boolean isFixedWidth();

    Rect getBound();

    List<Integer> getKeyFrame();
}

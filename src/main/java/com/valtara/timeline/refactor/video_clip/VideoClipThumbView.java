/*
 * Contract for a view drawing clip thumbnails, bound to a data provider and notified on edge
 * changes, trims, clearing and redraws.
 */
package com.valtara.timeline.refactor.video_clip;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public interface VideoClipThumbView {

    void bind(ThumbViewDataProvider provider);

    View getView();

    void onClear();

    void onInvalidate();

    void onVideoClipLeftChanged();

    void onVideoClipRightChange();

    void onVideoClipTrim();

    List<Bitmap> getThumbBitmaps();
}

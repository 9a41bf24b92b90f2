/*
 * Viewer side of a player: it exposes the preview elements and a PointMapper timeline, builds its
 * Android View from a Context, and offers a refresh call.
 */
package com.brareto.animation_video.task;

import android.content.Context;
import android.view.View;

import com.brareto.animation_video.clip.PointMapper;
import com.brareto.animation_video.preview.PreviewElement;

import java.util.List;

public interface Viewer {
    List<PreviewElement> getPreviewItems();

    PointMapper getTimeline();

    View createView(Context context);

    void refresh();
}

/*
 * Connects a timeline to an SDK live window and exposes it to the preview layer. createView builds
 * the window, preview items come from the supplied source, and the mapper converts between
 * canonical and view coordinates through that window. Until createView has run, both mapping
 * directions return a zero point. refresh redraws the current frame unless refreshing has been
 * paused.
 */
package com.brareto.animation_video.overlay;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.brareto.animation_video.clip.PointMapper;
import com.brareto.animation_video.preview.PreviewElement;
import com.brareto.animation_video.task.Viewer;

import java.util.List;

/**
 * 时间线预览控制器
 */
public class TimelinePreviewController implements Viewer {
    private final NvsTimeline timeline;
    private final OverlayItemSource itemSource;
    private boolean refreshPaused;
    private NvsLiveWindow liveWindow;
    /**
     * The mapper reads liveWindow on every call, so it picks up the window that createView creates
     * later.
     */
    private final PointMapper mapper = new PointMapper() {

        @Override
        public PointF mapCanonicalToView(PointF point) {
            if (liveWindow == null) {
                return new PointF();
            }
            return liveWindow.mapCanonicalToView(point);
        }

        @Override
        public PointF mapViewToCanonical(PointF point) {
            if (liveWindow == null) {
                return new PointF();
            }
            return liveWindow.mapViewToCanonical(point);
        }
    };

    public TimelinePreviewController(NvsTimeline timeline, OverlayItemSource itemSource) {
        this.timeline = timeline;
        this.itemSource = itemSource;
    }

    @Override
    public List<PreviewElement> getPreviewItems() {
        return itemSource.provideItems();
    }

    @Override
    public PointMapper getTimeline() {
        return mapper;
    }

    /**
     * Callback supplying the current element list; it is queried again on every getPreviewItems
     * call.
     */
    public interface OverlayItemSource {
        List<PreviewElement> provideItems();
    }

    @Override
    public View createView(Context context) {
        liveWindow = new NvsLiveWindow(context);
        // Fits the whole frame inside the view while keeping its aspect ratio.
        liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT);
        NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(timeline, liveWindow);
        return liveWindow;
    }

    public void setRefreshPaused(boolean paused) {
        this.refreshPaused = paused;
    }

    @Override
    public void refresh() {
        // While paused, refresh does nothing, so no seek or redraw happens.
        if (refreshPaused) {
            return;
        }
        // Seeking to the current position redraws the same frame, so edits to effects become
        // visible without moving the playhead.
        long pos = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        NvsStreamingContext.getInstance().seekTimeline(timeline, pos, 1, 2);
    }
}

/*
 * Coordinates touch handling on the editor's timeline bars. It receives presses, clicks and drags
 * from DragHorizontalScrollView, finds the BarGroup rows in the container that they hit, and tells
 * those rows to select, move, resize or scroll their checked bar. TimelineHost supplies and
 * receives shared editor state such as the playhead, scroll offset, selected id and draft tracks,
 * while EditorDrawer reads its data through a provider installed in the constructor. A gesture
 * runs onDownToggle, which records the row under the finger, then onDragStart, repeated onDragMove
 * calls and onDragEnd. A true over flag sends calls only to that recorded row's move methods,
 * while false sends them to every row's resize methods.
 */
package com.brareto.animation_video.timeline;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.brareto.animation_video.adapter.ScreenSpec;
import com.brareto.animation_video.dialog.ExpendBarPopup;
import com.brareto.animation_video.editor.bar.bar_impl.ElementBar;
import com.brareto.animation_video.editor.bar.bar_impl.MusicBar;
import com.brareto.animation_video.editor.bar.group.BarGroup;
import com.brareto.animation_video.task.Player;
import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.BackgroundClip;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.task.timeline.draft.VideoTrackDraft;
import com.brareto.animation_video.editor.bar.data.BaseItem;
import com.brareto.animation_video.widget.DragHorizontalScrollView;
import com.brareto.animation_video.widget.EditorDrawer;
import com.brareto.animation_video.widget.TimelineItem;
import com.brareto.animation_video.widget.thumbline.ThumbLine;
import com.brareto.animation_video.widget.thumbline.ThumbLineGroup;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class TimelineController2 implements DragHorizontalScrollView.BarClickListener, DragHorizontalScrollView.BarDragListener, DragHorizontalScrollView.DownToggleDragListener {
    /**
     * Reused by isBeyondViewport so that no Rect is allocated on each touch.
     */
    private final Rect visibleRect = new Rect();

    private final ViewGroup container;
    private final EditorDrawer drawer;
    private final TimeConverter timeConverter;
    private final MutableLiveData<Integer> selectedTypeLiveData;
    private final TimelineHost timelineHost;
    /**
     * Passed to the rows whenever a bar is moved or resized.
     */
    private final BarGroup.OffsetListener barListener;

    /**
     * Hash code of the BarGroup found under the last press in onDownToggle. Move-mode calls act
     * only on the row whose hashCode matches. It starts at 0 and is not reset here.
     */
    private int selectedGroupHash;

    public TimelineController2(
            ViewGroup barContainer,
            EditorDrawer drawer, TimeConverter timeConverter,
            MutableLiveData<Integer> selectedTypeLiveData,
            TimelineHost timelineHost,
            BarGroup.OffsetListener barListener) {
        this.container = barContainer;
        this.drawer = drawer;
        this.timeConverter = timeConverter;
        this.selectedTypeLiveData = selectedTypeLiveData;
        this.timelineHost = timelineHost;
        this.barListener = barListener;

        // A right padding of half the screen width lets the end of the last bar scroll as far as
        // the screen centre.
        barContainer.setPadding(barContainer.getPaddingLeft(), barContainer.getPaddingTop(), AppInfoUtils.getScreenWidth() / 2, barContainer.getPaddingBottom());
        drawer.setProvider(new EditorDrawer.TimelineProvider() {
            @Override
            public int getCurrentPosition() {
                return timelineHost.getPlayheadPosition();
            }

            @Override
            public int getStartTime() {
                // Converts the draft's in point from time to frame units.
                return timeConverter.toFrame(timelineHost.getTrackList().getInPoint());
            }

            // Flattens every child of every row into one list. Each container child is cast to
            // BarGroup and each of their children to TimelineItem, so any other view throws
            // ClassCastException.
            @Override
            public List<TimelineItem> getBarItems() {
                List<TimelineItem> items = new ArrayList<>();
                for (int i = 0; i < barContainer.getChildCount(); i++) {
                    BarGroup<?, ?> barGroup = (BarGroup<?, ?>) barContainer.getChildAt(i);
                    for (int j = 0; j < barGroup.getChildCount(); j++) {
                        items.add((TimelineItem) barGroup.getChildAt(j));
                    }
                }
                return items;
            }

            @Override
            public int getIndicatorWidth() {
                // The indicator is as wide as 500 time units converted to frames.
                return timeConverter.toFrame(500L);
            }
        });
    }

    /**
     * Adds how far the container has scrolled, taken from the left edge of its visible rect, to
     * both touch x positions. It returns true when either position lies left of the screen centre
     * minus the drawer's padding. For example, with a 1080 pixel screen, a padding of 20 and a
     * scroll of 300, a touch at 100 gives 400, which is left of 520.
     */
    private boolean isBeyondViewport(float mostLeft, float mostRight) {
        container.getLocalVisibleRect(visibleRect);
        float dragLeft = visibleRect.left + mostLeft;
        float dragRight = visibleRect.left + mostRight;
        float parentRight = AppInfoUtils.getScreenWidth() / 2 - EditorDrawer.HORIZONTAL_PADDING;
        return dragLeft < parentRight || dragRight < parentRight;
    }

    /**
     * Converts the gap between the bar's left margin and the target's bottom padding to time, and
     * sets that as a negative start offset with no end change. For example, a margin of 300 and a
     * padding of 100 give the range (-toTime(200), 0). It then selects the bar and calls release
     * on the host's Player.
     */
    private void onTrimStart(View view, BaseItem<?> dragTarget, int index, View v) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int paddingStart = dragTarget.getPaddingBottom();
        int length = lp.leftMargin - paddingStart;
        dragTarget.setRange(-timeConverter.toTime(length), 0L);
        timelineHost.setSelectedId(index);
        timelineHost.getHistory().release();
    }

    /**
     * The end change is the timeline length after the first material clip's in point, minus the
     * bar's start (left margin less half the screen) and its width, both in time. For example,
     * 10000 - 2000 - 3000 gives 5000. The material track needs at least one clip, or get(0)
     * throws.
     */
    private void onTrimEnd(View view, BaseItem<?> dragTarget, int index, View v) {
        Scene timeline = timelineHost.getTimeline();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        long inPointAdjust = timeConverter.toTime(lp.leftMargin - AppInfoUtils.getScreenWidth() / 2);
        long outPointAdjust = timeConverter.toTime(view.getWidth());
        long videoEndPoint = timeline.getOutPoint() - timeline.getMaterialTrack().getClips().get(0).getInPoint();
        dragTarget.setRange(0L, videoEndPoint - inPointAdjust - outPointAdjust);
        timelineHost.setSelectedId(index);
        timelineHost.getHistory().release();
    }

    /**
     * Rows call this through the ScrollListener given in onDragStart. The new offset is the
     * playhead plus half the screen width plus dx.
     */
    private void scrollTimelineBy(int dx) {
        timelineHost.setScrollOffset(timelineHost.getPlayheadPosition() + AppInfoUtils.getScreenWidth() / 2 + dx);
    }

    public void highlightBar(int id) {
        if (id == -1 || id == -2) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            BarGroup<?, ?> barGroup = (BarGroup<?, ?>) container.getChildAt(i);
            for (int j = 0; j < barGroup.getChildCount(); j++) {
                ElementBar childB = (ElementBar) barGroup.getChildAt(j);
                if (childB.getData().getId() == id) {
                    return;
                }
            }
        }
    }

    /**
     * Removes every row, so later walks over the container find no bars.
     */
    public void clearBars() {
        container.removeAllViews();
    }

    @Override
    public void onDragStart(boolean over, float size) {
        BarGroup.ScrollListener listener = this::scrollTimelineBy;
        for (BarGroup<?, ?> barGroup : getBarGroups()) {
            if (over) {
                if (barGroup.hashCode() == selectedGroupHash) {
                    barGroup.startEdgeDrag(size, timeConverter, listener);
                }
            } else {
                barGroup.startEdgeAutoScroll(timeConverter, listener);
            }
        }
    }

    @Override
    public void onBarClick(float edgeMostLeft, float edgeMostRight, float dragLeft, float dragRight) {
        HitInfo hitInfo = null;
        int size = container.getChildCount();
        for (int i = 0; i < size; i++) {
            BarGroup<?, ?> barGroup = (BarGroup<?, ?>) container.getChildAt(i);
            HitInfo hit = barGroup.hitTest(edgeMostLeft, edgeMostRight, dragLeft, dragRight);
            if (hitInfo == null && hit != null) {
                hitInfo = hit;
            }
        }
        // A draggable hit prepares that row's checked bar and shows a popup at the touch x; its
        // two actions call onTrimStart and onTrimEnd.
        if (hitInfo != null && hitInfo.canDrag) {
            BaseItem<?> dragTarget = hitInfo.dragTarget;
            View view = hitInfo.view;
            int index = hitInfo.index;
            // The row is taken from the hit view's parent, so the view must be a direct child of a
            // BarGroup.
            BarGroup<?, ?> barGroup = (BarGroup<?, ?>) view.getParent();
            barGroup.prepareCheckedBar(timeConverter);
            ExpendBarPopup.show(
                    view, (int) dragLeft,
                    v -> onTrimStart(view, dragTarget, index, v),
                    v -> onTrimEnd(view, dragTarget, index, v)
            );
        } else {
            if (hitInfo != null) {
                // A positive priority becomes the selected type. Zero or a negative priority falls
                // back to type 2, which is also used when nothing is hit.
                if (hitInfo.priority > 0) {
                    selectedTypeLiveData.setValue(hitInfo.priority);
                } else {
                    selectedTypeLiveData.setValue(2);
                }
                if (hitInfo.index != timelineHost.getSelectedType()) {
                    timelineHost.setSelectedId(hitInfo.index);
                    // The selected id plus half the screen width is compared with the hit bar's
                    // bounds; for example, 200 on a 1080 pixel screen gives 740.
                    int offset = timelineHost.getSelectedId() + AppInfoUtils.getScreenWidth() / 2;
                    Rect bounds = hitInfo.bounds;
                    // move the playhead into the selected bar when it lies outside
                    if (bounds != null && (offset < bounds.left || offset > bounds.right)) {
                        // Ids -1 and -2 never cause a scroll. Otherwise the offset snaps to the
                        // left bound when it lies before the bar, and to the right bound when it
                        // lies past it.
                        if (hitInfo.index != -1 && hitInfo.index != -2) {
                            if (offset < bounds.left) {
                                offset = bounds.left;
                            } else {
                                offset = bounds.right;
                            }
                            timelineHost.setScrollOffset(offset);
                        }
                    }
                } else {
                    // An id of -1 clears the selection.
                    timelineHost.setSelectedId(-1);
                }
            } else {
                selectedTypeLiveData.setValue(2);
                timelineHost.setSelectedId(-1);
            }
        }
    }

    @Override
    public void onDragEnd(boolean over, float left, float right) {
        boolean isMaterial = true;
        for (BackgroundClip part : timelineHost.getTrackList().getClips()) {
            if (part.getId() == timelineHost.getSelectedType()) {
                isMaterial = false;
                break;
            }
        }
        if (isMaterial) {
            for (BarGroup<?, ?> barGroup : getBarGroups()) {
                if (barGroup.getLongDownBar() instanceof MusicBar) {
                    break;
                }
            }
        }
        // In move mode every row finishes its move; otherwise each row commits its checked bar's
        // change.
        for (BarGroup<?, ?> barGroup : getBarGroups()) {
            if (over) {
                barGroup.finishMove(timeConverter);
            } else {
                barGroup.applyCheckedBarChange(timeConverter);
            }
        }
        // After a move the selection is cleared, and the range is set to type 2 when ScreenSpec
        // accepts the scroll offset as a common width.
        if (over) {
            if (ScreenSpec.isCommonWidth(timelineHost.getScrollOffset())) {
                timelineHost.setCurrentRange(2);
            }
            timelineHost.setSelectedId(-1);
        }
    }

    @Override
    public void onDragMove(boolean over, float offsetFrame, float dragLeft, float dragRight) {
        List<BarGroup<?, ?>> barGroups = getBarGroups();
        // edges that a dragged bar can snap to
        List<Pair<Integer, Integer>> points = new ArrayList<>();
        for (BarGroup<?, ?> barGroup : barGroups) {
            for (int i = 0; i < barGroup.getChildCount(); i++) {
                View child = barGroup.getChildAt(i);
                if (child instanceof ElementBar) {
                    // Both edges of every element bar are added, each tagged with that bar's hash
                    // code so points can be told apart by owner.
                    points.add(Pair.create(child.hashCode(), child.getLeft()));
                    points.add(Pair.create(child.hashCode(), child.getRight()));
                }
            }
        }
        // The selection position in container coordinates is added under key 0.
        points.add(Pair.create(0, timelineHost.getSelectedId() + AppInfoUtils.getScreenWidth() / 2));
        ThumbLineGroup thumbGroup = timelineHost.getThumbLines();
        for (int i = 0; i < thumbGroup.getChildCount(); i++) {
            View child = thumbGroup.getChildAt(i);
            // The edges of each child inside every ThumbLine are added as well.
            if (child instanceof ThumbLine) {
                for (int j = 0; j < ((ThumbLine) child).getChildCount(); j++) {
                    View v = ((ThumbLine) child).getChildAt(j);
                    points.add(Pair.create(v.hashCode(), v.getLeft()));
                    points.add(Pair.create(v.hashCode(), v.getRight()));
                }
            }
        }
        for (BarGroup<?, ?> barGroup : barGroups) {
            // Move mode affects only the recorded row, while resize mode goes to every row with
            // the time converter.
            if (over) {
                if (barGroup.hashCode() == selectedGroupHash) {
                    barGroup.moveCheckedBar(offsetFrame, dragLeft, points, barListener);
                }
            } else {
                barGroup.resizeCheckedBar(dragLeft, timeConverter, points, barListener);
            }
        }
        // Redraws the drawer so it reflects the new bar positions.
        drawer.invalidate();
    }

    @Override
    public boolean onDownToggle(boolean over, float left, float right) {
        if (isBeyondViewport(left, left)) {
            return false;
        }
        for (BarGroup<?, ?> barGroup : getBarGroups()) {
            if (over) {
                if (barGroup.hashCode() == selectedGroupHash && barGroup.findBarAt(left, right)) {
                    return true;
                }
            } else {
                if (barGroup.isOnCheckedBarEdge(left, right)) {
                    return true;
                }
                if (barGroup.findBarAt(left, right)) {
                    // Records the row under the press for later move-mode calls. With several
                    // matches the last row in container order wins, unless an earlier row's edge
                    // check has already returned true.
                    selectedGroupHash = barGroup.hashCode();
                }
            }
        }
        return false;
    }

    /**
     * Collects only BarGroup children, in container order, into a new list on each call; other
     * views are skipped.
     */
    public List<BarGroup<?, ?>> getBarGroups() {
        List<BarGroup<?, ?>> barGroups = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof BarGroup) {
                barGroups.add((BarGroup<?, ?>) child);
            }
        }
        return barGroups;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Editor state that the controller reads and updates; it keeps no copy of its own.
     */
    public interface TimelineHost {
        int getScrollOffset();

        void setScrollOffset(int offset);

        VideoTrackDraft getTrackList();

        void setCurrentRange(int type);

        void setSelectedId(int id);

        int getSelectedId();

        Scene getTimeline();

        Player getHistory();

        int getPlayheadPosition();

        ThumbLineGroup getThumbLines();

        int getSelectedType();
    }
}

/*
 * Lays out one timeline row of ElementBar children, each placed by a left margin and width in
 * pixels converted from item times by a TimeConverter. hitTest decides which bar is checked. A
 * trim runs isOnCheckedBarEdge, prepareCheckedBar, repeated resizeCheckedBar calls, then
 * applyCheckedBarChange; a move runs findBarAt, startEdgeDrag, repeated moveCheckedBar calls, then
 * finishMove. Both keep drag state in the bar's BaseItem and start a StatePoller whose callbacks
 * step the bar 25 px and ask a ScrollListener to scroll near a screen side.
 */
package com.brareto.animation_video.editor.bar.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.ElementBar;
import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.timeline.HitInfo;
import com.brareto.animation_video.editor.bar.data.BaseItem;
import com.brareto.animation_video.widget.EditorDrawer;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.DensityUtil;
import com.brareto.utils_standard.util.ThreadUtils;

import java.util.List;

public abstract class BarGroup<D extends BaseItem<TimedItem>, T extends ElementBar<D>> extends FrameLayout {

    /**
     * Snap threshold in pixels; an edge snaps only when strictly closer than this.
     */
    private static final int SNAP_DISTANCE = DensityUtil.dp(3.5f);

    /**
     * Scratch rect of screen coordinates shared by every hit and edge test; valid only until the
     * next getGlobalVisibleRect call.
     */
    private final Rect visibleRect = new Rect();
    /**
     * Child index chosen by findBarAt for a move, or -1; finishMove resets it.
     */
    private int pressedIndex = -1;
    /**
     * Latest finger x, read by the move poller's edge check.
     */
    private float touchX;
    private float startX;
    /**
     * Keeps the trim poller running until applyCheckedBarChange clears it.
     */
    private boolean autoScrolling = false;
    /**
     * Keeps the move poller running until finishMove clears it.
     */
    private boolean edgeScrolling;

    public BarGroup(Context context) {
        super(context);
    }

    protected abstract Pair<String, Integer> getTitleValue();

    protected abstract T createBar(D data);

    /**
     * Confines the bar to the gap between siblings: children wholly left of it raise min to their
     * right edge, children wholly right lower max and cap maxPixels at the gap; the bar itself and
     * overlapping children match neither test. E.g. neighbours ending at 300 and starting at 900,
     * bar at 400 width 200: min 300, max 700, maxPixels at most 500, before min's half-screen
     * floor.
     */
    private void updateBarLimits(ElementBar<?> checked, TimeConverter converter) {
        BaseItem<TimedItem> data = (BaseItem<TimedItem>) checked.getData();
        int min = 0, max = Integer.MAX_VALUE / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == this) continue;
            if (checked.getLeft() >= child.getRight()) {
                min = Math.max(min, child.getRight());
            }
            if (checked.getRight() <= child.getLeft()) {
                max = Math.min(max, child.getLeft() - checked.getWidth());
                data.maxPixels = Math.min(data.maxPixels, child.getLeft() - checked.getLeft());
            }
        }
        min = Math.max(AppInfoUtils.getScreenWidth() / 2, min);
        int current = ((ViewGroup.MarginLayoutParams) checked.getLayoutParams()).leftMargin;
        // trimStart is the current margin minus trimIn in pixels, e.g. 600 minus 100 gives 500;
        // resizeCheckedBar keeps the margin at or above it.
        data.setTrimStart(current - converter.toFrame(data.getTrimIn()));
        data.setMinLeft(min);
        data.maxLeft = max;
    }

    /**
     * Checks the new bar when its id equals uniqueId, sizes it to the duration and offsets it by
     * inPoint minus startPos, e.g. 5000 and 2000 give toFrame(3000).
     */
    public void addBar(int uniqueId, long startPos, D data, TimeConverter converter) {
        T bar = createBar(data);
        if (bar.getData().getId() == uniqueId) bar.setChecked(true);

        int width = converter.toFrame(data.getDuration());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ElementBar.barHeight);
        params.leftMargin = converter.toFrame(data.getInPoint() - startPos);
        bar.setLayoutParams(params);

        addView(bar);
    }

    /**
     * Takes the first child, in index order, whose screen rect holds the point; if its item is not
     * resizable the target is cleared and false returned without trying later children. A miss
     * leaves pressedIndex as it was.
     */
    public boolean findBarAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            ElementBar<?> child = (ElementBar<?>) getChildAt(i);
            child.getGlobalVisibleRect(visibleRect);
            if (visibleRect.contains((int) x, (int) y)) {
                if (!child.getData().resizable) {
                    pressedIndex = -1;
                    return false;
                }
                pressedIndex = i;
                return true;
            }
        }
        return false;
    }

    public ElementBar<?> getLongDownBar() {
        if (pressedIndex < 0 || pressedIndex >= getChildCount()) {
            return null;
        }
        return (ElementBar<?>) getChildAt(pressedIndex);
    }

    /**
     * Handle strips are HORIZONTAL_PADDING wide just outside each side of the checked bar's
     * visible rect, strictly within its height. Stores whether the left one was hit in leftHandle,
     * which resizeCheckedBar reads, so call this first.
     */
    public boolean isOnCheckedBarEdge(float x, float y) {
        ElementBar<?> checked = getCheckedBar();
        if (checked == null) return false;
        checked.getGlobalVisibleRect(visibleRect);

        BaseItem<TimedItem> data = (BaseItem<TimedItem>) checked.getData();
        data.leftHandle = x >= visibleRect.left - EditorDrawer.HORIZONTAL_PADDING && x <= visibleRect.left &&
                y > visibleRect.top && y < visibleRect.bottom;

        boolean right = x >= visibleRect.right && x < visibleRect.right + EditorDrawer.HORIZONTAL_PADDING &&
                y > visibleRect.top && y < visibleRect.bottom;
        return data.leftHandle || right;
    }

    public ElementBar<?> getCheckedBar() {
        for (int i = 0; i < getChildCount(); i++) {
            ElementBar<?> child = (ElementBar<?>) getChildAt(i);
            if (child.isChecked()) return child;
        }
        return null;
    }

    /**
     * Inflating with the parent but not attaching yields the parent's layout params type, which
     * the margin cast relies on; a null title adds nothing.
     */
    public void addTitle(ViewGroup parent) {
        Pair<String, Integer> title = getTitleValue();
        if (title == null) return;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.anim_video_item_bar_title, parent, false);
        ((TextView) view.findViewById(R.id.text)).setText(title.first);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(title.second);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = DensityUtil.dp(2);
        params.bottomMargin = DensityUtil.dp(2);
        parent.addView(view);
    }

    /**
     * A bar counts only if both points lie in its visible rect. Every child's checked state
     * becomes whether it was hit, so a touch on empty space unchecks all. With several hits the
     * last in index order is reported; selected tells whether it was checked before.
     */
    public HitInfo hitTest(float x, float y, final float x1, final float y1) {
        boolean selected = false;
        int type = -1, id = -1;
        Rect area = null;
        ElementBar<?> bar = null;
        BaseItem<TimedItem> data = null;
        for (int i = 0; i < getChildCount(); i++) {
            ElementBar<?> child = (ElementBar<?>) getChildAt(i);
            child.getGlobalVisibleRect(visibleRect);

            boolean checked = child.isChecked();
            boolean hit = visibleRect.contains((int) x, (int) y) && visibleRect.contains((int) x1, (int) y1);
            if (hit) {
                type = child.getData().getViewType();
                id = child.getData().getId();
                area = new Rect(child.getLeft(), getTop(), child.getRight(), getBottom());
                data = (BaseItem<TimedItem>) child.getData();
                bar = child;
                selected = checked;
            }
            child.setChecked(hit);
        }
        if (type == -1 && id == -1) return null;
        return new HitInfo(selected, type, id, area, bar, data);
    }

    /**
     * For the left handle the offset is negated, so dragging left widens the bar while its right
     * edge stays put. dragWidth accumulates the raw width since prepareCheckedBar; only
     * right-handle trims snap, skipping hits whose first element equals the bar's hashCode.
     */
    public void resizeCheckedBar(float offset, final TimeConverter converter, List<Pair<Integer, Integer>> hits, OffsetListener listener) {
        ElementBar<?> checked = getCheckedBar();
        if (checked == null) return;
        BaseItem<TimedItem> data = (BaseItem<TimedItem>) checked.getData();

        if (data.leftHandle) {
            offset *= -1;
        }
        data.dragWidth = (int) (data.dragWidth + offset);

        int target = -1, minDisH = SNAP_DISTANCE;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) checked.getLayoutParams();
        int viewW = data.leftHandle ? data.dragWidth - checked.getWidth() : data.dragWidth;
        int trimL = (int) (params.width + offset);
        int trimR = viewW + params.leftMargin;
        if (!data.leftHandle && hits != null) {
            for (Pair<Integer, Integer> hit : hits) {
                if (hit.first == checked.hashCode()) continue;
                int dis = Math.abs(trimR - hit.second);
                if (dis < minDisH) {
                    minDisH = dis;
                    target = hit.second;
                }
            }
            // E.g. left edge 300, trimR 498 and a hit at 500 give a width of 200.
            if (minDisH < SNAP_DISTANCE) {
                if (data.leftHandle) {
                    trimL = checked.getRight() - target;
                } else {
                    trimL = target - checked.getLeft();
                }
            }
        }

        // Width is clamped to the item's pixel range; a left trim then shifts the margin by the
        // width change, e.g. margin 400, width 200 to 230 gives margin 370.
        int limitL = data.getMinPixels(converter);
        int limitR = data.getMaxPixels(converter);
        int limitO = Math.max(data.getTrimStart(), data.getMinLeft());
        if (trimL < limitL) trimL = limitL;
        else if (trimL > limitR) trimL = limitR;

        if (data.leftHandle) params.leftMargin += params.width - trimL;
        // Pinned to trimStart or minLeft, the width is recomputed from the last laid-out right
        // edge.
        if (params.leftMargin < limitO) {
            params.leftMargin = limitO;
            trimL = checked.getRight() - params.leftMargin;
        }

        params.width = trimL;
        checked.setLayoutParams(params);

        if (listener != null) {
            int target2 = data.leftHandle ? checked.getLeft() : checked.getRight();
            listener.onOffsetChanged(data.leftHandle, target2);
        }
    }

    /**
     * Commits the trim: a moved margin means a left-handle trim, passed as a start shift with no
     * length change; otherwise the width change is the length change. E.g. originLeft 400 now 370
     * gives setRange(toTime(-30), toTime(0)). Needs prepareCheckedBar's origins.
     */
    public void applyCheckedBarChange(TimeConverter converter) {
        autoScrolling = false;

        ElementBar<?> checked = getCheckedBar();
        if (checked == null) return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) checked.getLayoutParams();
        BaseItem<TimedItem> data = (BaseItem<TimedItem>) checked.getData();

        int offsetX = 0;
        int trimLength = 0;
        if (params.leftMargin != data.originLeft) {
            offsetX = params.leftMargin - data.originLeft;
        } else {
            trimLength = params.width - data.originWidth;
        }
        checked.getData().setRange(converter.toTime(offsetX), converter.toTime(trimLength));
    }

    /**
     * checkState returns 1 when the handled edge is within 60 dp plus padding of the screen's left
     * side, 2 near the right, else 0; apply trims 25 px without snapping and scrolls the same;
     * isReady ends with applyCheckedBarChange.
     */
    public void startEdgeAutoScroll(final TimeConverter converter, final ScrollListener listener) {
        autoScrolling = true;

        BaseItem<TimedItem> data = prepareCheckedBar(converter);
        new StatePoller(data != null && data.leftHandle, converter, new StatePoller.PollCallback() {
            @Override
            public int checkState(boolean left) {
                View view = getCheckedBar();
                if (view == null) return 0;
                view.getGlobalVisibleRect(visibleRect);

                int edge = left ? visibleRect.left : visibleRect.right;
                boolean onLeft = edge < DensityUtil.dp(60) + EditorDrawer.HORIZONTAL_PADDING;
                boolean onRight = edge > AppInfoUtils.getScreenWidth() - EditorDrawer.HORIZONTAL_PADDING - DensityUtil.dp(60);

                return onLeft ? 1 : (onRight ? 2 : 0);
            }

            @Override
            public void apply(boolean left, TimeConverter converter) {
                resizeCheckedBar(left ? -25 : 25, converter, null, null);
                listener.onScroll(left ? -25 : 25);
            }

            @Override
            public boolean isReady() {
                return autoScrolling;
            }
        }).schedule();
    }

    /**
     * Moves the findBarAt target, which startEdgeDrag unchecked. Each hit is compared with the raw
     * left and right edges; the closest strictly under the threshold wins, the left edge on a tie.
     * E.g. width 200, dragLeft 495, hit at 697: right edge 2 px off, margin 497.
     */
    public void moveCheckedBar(float x, float offset, List<Pair<Integer, Integer>> hits, OffsetListener listener) {
        if (pressedIndex < 0 || pressedIndex >= getChildCount()) return;
        touchX = x;

        ElementBar<?> child = (ElementBar<?>) getChildAt(pressedIndex);
        BaseItem<TimedItem> data = (BaseItem<TimedItem>) child.getData();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        int min = data.getMinLeft();
        int max = data.maxLeft;
        data.dragLeft = (int) (data.dragLeft + offset);
        int targetX = (int) (params.leftMargin + offset);

        int minDisA = SNAP_DISTANCE;
        boolean onLeftA = false;
        int targetA = 0;
        if (hits != null) {
            for (Pair<Integer, Integer> hit : hits) {
                if (hit.first == child.hashCode()) continue;
                int data1 = data.dragLeft, data2 = data1 + child.getWidth();
                int disA = Math.abs(data1 - hit.second);
                int disA2 = Math.abs(data2 - hit.second);
                if (disA < minDisA) {
                    onLeftA = true;
                    minDisA = disA;
                    targetA = hit.second;
                }
                if (disA2 < minDisA) {
                    onLeftA = false;
                    minDisA = disA2;
                    targetA = hit.second;
                }
            }
        }
        if (minDisA < SNAP_DISTANCE) {
            if (onLeftA) {
                targetX = targetA;
            } else {
                targetX = targetA - child.getWidth();
            }
        }

        if (targetX < min) targetX = min;
        params.leftMargin = Math.min(targetX, max);
        child.setLayoutParams(params);

        // The right edge is reported only when the listener returns false for the left.
        if (listener != null) {
            if (!listener.onOffsetChanged(true, child.getLeft())) {
                listener.onOffsetChanged(false, child.getRight());
            }
        }
    }

    /**
     * Commits the move as the pixel shift from originLeft converted to time, e.g. originLeft 500
     * now 560 gives setInPoint(toTime(60)); then restores opacity and clears the target.
     */
    public void finishMove(TimeConverter converter) {
        edgeScrolling = false;
        if (pressedIndex < 0 || pressedIndex >= getChildCount()) return;
        ElementBar<?> child = (ElementBar<?>) getChildAt(pressedIndex);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        BaseItem<TimedItem> data = (BaseItem<TimedItem>) child.getData();
        int offsetX = params.leftMargin - data.originLeft;
        child.getData().setInPoint(converter.toTime(offsetX));
        child.setAlpha(1.0f);
        pressedIndex = -1;
    }

    /**
     * Unchecks and dims the findBarAt target, snapshots its margin and computes its limits.
     * checkState reports a side only when the finger is within 60 dp plus padding of it and has
     * moved toward it since startX; apply moves 25 px without snapping.
     */
    @SuppressLint("MissingPermission")
    public void startEdgeDrag(float x, final TimeConverter converter, final ScrollListener listener) {
        if (pressedIndex < 0 || pressedIndex >= getChildCount()) return;
        ElementBar<?> child = (ElementBar<?>) getChildAt(pressedIndex);
        child.setChecked(false);

        BaseItem<TimedItem> data = (BaseItem<TimedItem>) child.getData();
        data.dragLeft = data.originLeft = ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).leftMargin;

        ThreadUtils.sleep(50L);

        child.setAlpha(0.5f);
        updateBarLimits(child, converter);

        touchX = x;
        startX = x;
        edgeScrolling = true;

        new StatePoller(false, converter, new StatePoller.PollCallback() {
            @Override
            public int checkState(boolean left) {
                int dis = DensityUtil.dp(60);
                boolean onLeft = touchX < EditorDrawer.HORIZONTAL_PADDING + dis && startX > touchX;
                boolean onRight = touchX > AppInfoUtils.getScreenWidth() - EditorDrawer.HORIZONTAL_PADDING - dis && startX < touchX;
                return onLeft ? 1 : (onRight ? 2 : 0);
            }

            @Override
            public void apply(boolean left, TimeConverter converter) {
                moveCheckedBar(touchX, left ? -25 : 25, null, null);
                listener.onScroll(left ? -25 : 25);
            }

            @Override
            public boolean isReady() {
                return edgeScrolling;
            }
        }).schedule();
    }

    /**
     * Snapshots margin and width as origin and drag start, then recomputes limits; must precede
     * resizeCheckedBar and applyCheckedBarChange. Null when no bar is checked.
     */
    public BaseItem<TimedItem> prepareCheckedBar(TimeConverter converter) {
        ElementBar<?> checked = getCheckedBar();
        if (checked == null) return null;
        BaseItem<TimedItem> data = (BaseItem<TimedItem>) checked.getData();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) checked.getLayoutParams();
        data.dragLeft = data.originLeft = params.leftMargin;
        data.dragWidth = checked.getWidth();
        data.originWidth = params.width;
        updateBarLimits(checked, converter);
        return data;
    }

    public interface ScrollListener {
        void onScroll(int offset);
    }

    /**
     * moveCheckedBar uses the return value to decide whether to also report the right edge.
     */
    public interface OffsetListener {
        boolean onOffsetChanged(boolean left, int offset);
    }

}

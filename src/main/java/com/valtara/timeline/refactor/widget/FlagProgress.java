/*
 * Shows a timeline segment with a flag that can be collapsed, and lets the user resize the segment
 * by its ends or, after a long press, drag it whole. ACTION_DOWN picks the mode from where the
 * touch lands and schedules the long-press check. ACTION_MOVE either moves the view through
 * setSafeX or hands the move to the resize helper; setSafeX snaps the left or right edge to
 * provider positions, and the enclosing HorizontalScrollView auto-scrolls near screen edges.
 * Release sends final positions with isFinish true, and after each change fitParent widens the
 * parent so the segment and the timeline length fit. Tapping the flag animates the progress layout
 * between full and zero height, and tapping a key-frame marker inside the content container seeks
 * the timeline.
 */
package com.valtara.timeline.refactor.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;
import com.valtara.timeline.refactor.bean.event.EventSeekTo;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.utils.VibrateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FlagProgress extends FrameLayout {

    /**
     * Snap threshold in pixels for setSafeX: an edge strictly closer than 18 px to a fit position
     * jumps onto it.
     */
    public static final int AUTO_FIT_DISTANCE = 18;
    /**
     * Width of each end handle (20 dp in pixels); used for end hit-testing, for the right-end
     * offset and as the tail fitParent reserves.
     */
    public static final int SINGLE_END_LENGTH = DensityUtils.dp2px(20.0F);
    private static final int LONG_CLICK_LENGTH = 350;
    /**
     * Raw-pixel drift from the down point at which a pending long press is abandoned.
     */
    private static final int CANCEL_LONG_CLICK_DRAG = 30;
    private static final int EDGE_SCROLL_START = 20;
    /**
     * Pixels scrolled, and pixels the view is moved, on each auto-scroll tick.
     */
    private static final int EDGE_SCROLL_SPEED = 12;
    /**
     * Set only by onLongPressTimeout; while true, ACTION_MOVE drags the whole view instead of
     * resizing an end.
     */
    private boolean startMove;
    /**
     * moved and flexed record whether this gesture dragged the whole view or resized an end, which
     * selects the listener that gets the final isFinish call.
     */
    private boolean moved;
    private boolean flexed;
    /**
     * Raw X of the latest ACTION_MOVE, or -1 when the current gesture has not moved yet, in which
     * case the long-press drift test is skipped.
     */
    private float currentX = -1;
    private View progressLayout;
    private View rightEnd;
    private ImageView flag;
    private ViewGroup progressContain;
    private HorizontalScrollView scrollParent;
    private int[] location = new int[2];
    /**
     * Direction of the latest drag step; picks which screen edge auto-scroll watches.
     */
    private boolean currentMoveLeft;
    private OnFlagStatusChangeListener flagStatusChangeListener;
    private OnMoveListener moveListener;
    private OnDoubleEndChangeListener doubleEndChangeListener;
    private float downX;
    /**
     * Raw X the drag delta is measured from; it advances only on moves that did not snap.
     */
    private float lastX;
    private DoubleEndMoverHelper doubleEndMoverHelper = new DoubleEndMoverHelper();
    private Rect rect = new Rect();
    private FitListProvider fitListListener;
    /**
     * Held as fields so removeCallbacks can cancel the exact instances that were posted.
     */
    private final Runnable longTimeClickMonitor = () -> onLongPressTimeout();
    private final Runnable autoScrollParentMonitor = () -> autoScrollParent();

    /**
     * Any scale above 0, including one mid-animation, counts as raised and triggers a collapse;
     * the listener then receives false after collapsing and true after raising.
     */
    private void toggleFlag(View v) {
        boolean isDownBefore = progressLayout.getScaleY() > 0;
        if (isDownBefore) {
            downFlag();
        } else {
            raiseUpFlag();
        }
        if (flagStatusChangeListener != null) {
            flagStatusChangeListener.flagStatusChanged(!isDownBefore);
        }
    }

    /**
     * Runs from the 80 ms post in init, after the view has had time to be laid out as fitParent
     * requires, and reserves room for the right end.
     */
    private void fitParentDelayed() {
        fitParent(true);
    }

    /**
     * Abandons the long press if the latest move drifted 30 px or more from the down point, or if
     * the helper reports a non-zero orientation; otherwise it vibrates and arms whole-view
     * dragging. Example: down at raw 200 and last move at 225 is a 25 px drift, so dragging
     * starts.
     */
    private void onLongPressTimeout() {
        if (currentX != -1 && Math.abs(currentX - downX) >= CANCEL_LONG_CLICK_DRAG) {
            return;
        }
        if (doubleEndMoverHelper.getMoveOrientation() != 0) {
            return;
        }
        VibrateUtils.vibrateShort(getContext());
        startMove = true;
    }

    /**
     * 计算右边边界（包括右端点），然后适应到外面的容器
     * 注意，调用此方法前应保证View已经有布局
     *
     * @param haveTail 是否预留右端点
     */
    private void fitParent(boolean haveTail) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        int width = (int) (getX() + getRight());
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int oriWidth = layoutParams.width;
        // When the view's extent passes the current width the parent grows to it; with haveTail
        // false nothing else changes in this step.
        if (width > oriWidth) {
            layoutParams.width = width;
        } else {
            //避免右端点不在最右的边缘
            if (haveTail) {
                // With a tail the width is reset to the larger of the view's extent and the pixel
                // length of the longer of the effects' max out point and the video track, plus one
                // end handle, which can also shrink the parent. Example: extent 300, current width
                // 500 and translated length 400 give 400 + SINGLE_END_LENGTH.
                long totalLength = Math.max(TimelineContext.getInstance().getFxManager().getMaxOutPoint(), TimelineContext.getInstance().getVideoTrack().getTotalLength());
                layoutParams.width = Math.max(width, TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(totalLength)) + SINGLE_END_LENGTH;
            }
        }
        // Whichever branch ran, the parent never ends narrower than the video track's length in
        // pixels.
        layoutParams.width = Math.max(layoutParams.width, TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(TimelineContext.getInstance().getVideoTrack().getTotalLength()));
        // setLayoutParams requests a new layout, so it is skipped when the width is unchanged.
        if (oriWidth != layoutParams.width) {
            parent.setLayoutParams(layoutParams);
        }
    }

    /**
     * 拖动到屏幕边缘时自动滚动外层容器，每30ms重复一次
     */
    private void autoScrollParent() {
        monitoringAutoScrollHorizontal();
        // Re-posts itself every 30 ms until ACTION_UP or ACTION_CANCEL removes it.
        postDelayed(autoScrollParentMonitor, 30);
    }

    /**
     * x is the marker's offset within this view, so adding getX() gives a timeline pixel position,
     * which is translated to a time for the seek; a preview refresh event follows.
     */
    private void seekToKeyFrame(int x, View view) {
        EventBus.getDefault().post(new EventSeekTo(TimelineContext.getInstance().getWidthTranslator().translateWidthToTime((int) (getX() + x))));
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    public FlagProgress(Context context) {
        super(context);
        init();
    }

    public FlagProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates the layout into this frame, binds its children and schedules the first parent
        // fit 80 ms later.
        LayoutInflater.from(getContext()).inflate(R.layout.flag, this, true);
        rightEnd = findViewById(R.id.rightEnd);
        progressLayout = findViewById(R.id.progressLayout);
        progressContain = findViewById(R.id.progressContent);
        flag = findViewById(R.id.flag);
        flag.setOnClickListener(v -> toggleFlag(v));
        postDelayed(() -> fitParentDelayed(), 80);
    }

    private void monitoringAutoScrollHorizontal() {
        // Compares the view's left edge in window coordinates with the screen edges. Example: a
        // 1080 px screen and a 300 px wide view trigger right scrolling once the left edge reaches
        // 1080 - 20 - 300 = 760, when the right edge is within 20 px of the screen edge.
        getLocationInWindow(location);
        if (currentMoveLeft && location[0] <= EDGE_SCROLL_START) {
            // The view moves by the same 12 px as the scroll so it stays under the finger;
            // setSafeX may still snap it.
            scrollParent.smoothScrollBy(-EDGE_SCROLL_SPEED, 0);
            setSafeX(getX() - EDGE_SCROLL_SPEED);
        } else if (!currentMoveLeft && location[0] >= (ScreenUtils.getScreenWidth() - EDGE_SCROLL_START - getWidth())) {
            scrollParent.smoothScrollBy(EDGE_SCROLL_SPEED, 0);
            setSafeX(getX() + EDGE_SCROLL_SPEED);
        }
    }

    private boolean setSafeX(float x) {
        // A missing provider or a null list acts as an empty list, so nothing snaps and x is only
        // clamped.
        List<Integer> fitList = null;
        if (fitListListener != null) {
            fitList = fitListListener.getFitList();
        }
        if (fitList == null) {
            fitList = new ArrayList<>();
        }
        boolean fit = false;
        // Fit positions are tried in list order and the first hit wins; for each, the left edge is
        // tested before the right edge, whose offset from the left is rightEnd's X minus one
        // handle width. Example: x 95, rightX 200, fit 300: the left edge is 205 away and the
        // right edge 5 away, so x becomes 100.
        for (Integer integer : fitList) {
            boolean fitLA = Math.abs(x - integer) < AUTO_FIT_DISTANCE;
            float rightX = rightEnd.getX() - SINGLE_END_LENGTH;
            boolean fitRA = Math.abs(x + rightX - integer) < AUTO_FIT_DISTANCE;
            if (fitLA) {
                //左端触发到吸附点
                x = integer;
            } else if (fitRA) {
                //右端触发到吸附点
                x = integer - rightX;
            } else {
                continue;
            }
            fit = true;
            break;
        }
        // Negative results, snapped or not, are clamped to 0 before setX.
        float targetX = x < 0 ? 0 : x;
        setX(targetX);

        return fit;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Walks up the ancestors once to the nearest HorizontalScrollView and caches it for
        // auto-scroll.
        if (scrollParent == null) {
            View parent = (View) getParent();
            while (!(parent instanceof HorizontalScrollView)) {
                parent = (View) parent.getParent();
            }
            scrollParent = (HorizontalScrollView) parent;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen X is used for all drag math, so deltas do not shift as this view moves under
        // the finger.
        float currentX = event.getRawX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false on ACTION_DOWN declines the whole gesture, so while the progress
            // layout is collapsed or still animating this view gets no further events from it.
            if (progressLayout.getScaleY() < 1) {
                return false;
            }
            this.downX = currentX;
            rect.set(progressLayout.getLeft(), progressLayout.getTop(), progressLayout.getRight(), progressLayout.getBottom());
            // A down inside the progress layout's bounds is declined the same way.
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
            float x = event.getX() - progressLayout.getX();
            // The middle drags only after the long press.
            if (x <= SINGLE_END_LENGTH) {
                doubleEndMoverHelper.setOrientation(DoubleEndMoverHelper.ORIENTATION_LEFT_MOVE);
            } else if (x >= getWidth() - SINGLE_END_LENGTH * 2) {
                doubleEndMoverHelper.setOrientation(DoubleEndMoverHelper.ORIENTATION_RIGHT_MOVE);
            } else {
                doubleEndMoverHelper.setOrientation(DoubleEndMoverHelper.ORIENTATION_NONE);
                lastX = currentX;
            }
            doubleEndMoverHelper.setLastX(currentX);
            // Cancelling first keeps a single pending long-press check per gesture.
            removeCallbacks(longTimeClickMonitor);
            postDelayed(longTimeClickMonitor, LONG_CLICK_LENGTH);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.currentX = currentX;
            if (startMove) {
                float d = event.getRawX() - lastX;
                // lastX is kept while snapped, so the delta keeps growing and is reapplied to the
                // snapped X. Example: at X 110 on a fit point with lastX 500, a pointer at 510
                // gives 120, still within 18 px, so the view holds; it leaves once the pointer is
                // 18 px or more past lastX.
                if (!setSafeX(getX() + d)) {
                    lastX = currentX;
                }
                currentMoveLeft = d < 0;
                // Re-posting restarts the single auto-scroll loop, and the direct call checks the
                // edges at once for this step.
                removeCallbacks(autoScrollParentMonitor);
                post(autoScrollParentMonitor);
                monitoringAutoScrollHorizontal();
                moved = true;
                if (moveListener != null) {
                    // The reported right end is the left X plus the content width; isFinish stays
                    // false until release.
                    moveListener.onMove(this, (int) getX(), (int) (getX() + progressContain.getWidth()), false);
                }
            } else {
                // Before the long press fires, each move goes to the helper with the current
                // right-end offset and the fit list; orientation 1 is reported as a left change
                // and any other value as a right change.
                flexed = true;
                doubleEndMoverHelper.move(this, currentX, (int) (rightEnd.getX() - SINGLE_END_LENGTH), fitListListener.getFitList());
                if (doubleEndChangeListener != null) {
                    if (doubleEndMoverHelper.getMoveOrientation() == 1) {
                        doubleEndChangeListener.onLeftChange(this, (int) getX(), false);
                    } else {
                        doubleEndChangeListener.onRightChange(this, (int) (getX() + progressContain.getWidth()), false);
                    }
                }
            }
            // With haveTail false the parent can only widen mid-gesture; the tail-aware refit,
            // which may shrink it, waits for release.
            fitParent(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A whole-view move takes precedence over an end resize for the final isFinish call,
            // then all gesture state is cleared and any pending long-press or auto-scroll callback
            // is cancelled.
            if (moved && moveListener != null) {
                moveListener.onMove(this, (int) getX(), (int) (getX() + progressContain.getWidth()), true);
            } else if (flexed && doubleEndChangeListener != null) {
                if (doubleEndMoverHelper.getMoveOrientation() == 1) {
                    doubleEndChangeListener.onLeftChange(this, (int) getX(), true);
                } else {
                    doubleEndChangeListener.onRightChange(this, (int) (getX() + progressContain.getWidth()), true);
                }
            }
            moved = false;
            flexed = false;
            removeCallbacks(longTimeClickMonitor);
            removeCallbacks(autoScrollParentMonitor);
            startMove = false;
            this.currentX = -1;
            fitParent(true);
            return false;
        }
        return true;
    }

    public void downFlag() {
        // Pivoting at the bottom makes the collapse shrink toward the bottom edge; when already at
        // 0 nothing is animated.
        progressLayout.setPivotY(progressLayout.getHeight());
        float scale = progressLayout.getScaleY();
        if (scale == 0) {
            return;
        }
        // Both animations start from the current values and run 220 ms, so reversing mid-animation
        // continues from where it is; the flag drops to the line height less 8 dp.
        ObjectAnimator.ofFloat(progressLayout, "scaleY", scale, 0).setDuration(220).start();
        float translationY = flag.getTranslationY();
        float target = getResources().getDimensionPixelSize(R.dimen.timeline_flag_line_height) - DensityUtils.dp2px(8.0F);
        ObjectAnimator.ofFloat(flag, "translationY", translationY, target).setDuration(220).start();
    }

    public void raiseUpFlag() {
        // Mirror of downFlag: scales back to 1 and returns the flag to translation 0, doing
        // nothing when already at full height.
        progressLayout.setPivotY(progressLayout.getHeight());
        float scale = progressLayout.getScaleY();
        if (scale == 1) {
            return;
        }
        ObjectAnimator.ofFloat(progressLayout, "scaleY", scale, 1).setDuration(220).start();
        float translationY = flag.getTranslationY();
        ObjectAnimator.ofFloat(flag, "translationY", translationY, 0).setDuration(220).start();
    }

    public void setColor(int color) {
        // Colors both the background view and the LineSegment outline.
        findViewById(R.id.bgColor).setBackgroundColor(color);
        LineSegment line = findViewById(R.id.line);
        line.setColor(color);
    }

    public void setFitListListener(FitListProvider fitListListener) {
        this.fitListListener = fitListListener;
    }

    public void setFlagDrawableId(int id) {
        flag.setImageResource(id);
    }

    public void setFlagStatusChangeListener(OnFlagStatusChangeListener flagStatusChangeListener) {
        this.flagStatusChangeListener = flagStatusChangeListener;
    }

    public void setKeyFrame(List<KeyFrameDraft> keyFrameList) {
        // A null list leaves existing markers in place; otherwise every ImageView child of the
        // content container is removed first, then one marker is added per key frame.
        if (keyFrameList == null) {
            return;
        }
        List<View> willRemove = new ArrayList<>();
        for (int i = 0; i < progressContain.getChildCount(); i++) {
            View child = progressContain.getChildAt(i);
            if (child instanceof ImageView) {
                willRemove.add(child);
            }
        }
        for (View view : willRemove) {
            progressContain.removeView(view);
        }
        // Playhead time relative to this view's left edge, found by subtracting the time at getX()
        // from the timeline time.
        long currentTime = TimelineContext.getInstance().getTimeline().getTimelineTime() - TimelineContext.getInstance().getWidthTranslator().translateWidthToTime((int) getX());
        for (KeyFrameDraft keyFrameDraft : keyFrameList) {
            long timePoint = keyFrameDraft.timePoint;
            ImageView keyFrame = new ImageView(getContext());
            // A marker is highlighted when the playhead is strictly within 100,000 time units of
            // its point. Example: point 2,000,000 and playhead 1,950,000 give a highlighted
            // marker.
            boolean isActive = currentTime > (timePoint - 100_000) && currentTime < (100_000 + timePoint);
            keyFrame.setImageResource(isActive ? R.drawable.timeline_key_frame_hover : R.drawable.timeline_key_frame_unselect);
            LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            keyFrame.setLayoutParams(flp);
            int translateTimeToWidth = TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(timePoint);
            // Subtracting half the drawable's intrinsic width centers the marker on its time
            // position.
            keyFrame.setTranslationX(translateTimeToWidth - (keyFrame.getDrawable().getIntrinsicWidth() / 2f));
            progressContain.addView(keyFrame);
            keyFrame.setOnClickListener(v -> seekToKeyFrame(translateTimeToWidth, v));
        }
    }

    public void setMaxLength(int maxLength) {
        doubleEndMoverHelper.setTotalMaxLength(maxLength);
    }

    public void setOnDoubleEndChangeListener(OnDoubleEndChangeListener doubleEndChangeListener) {
        this.doubleEndChangeListener = doubleEndChangeListener;
    }

    public void setOnMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setSingleWord(String singleWord, int color) {
        TextView singleTextView = findViewById(R.id.singleWord);
        // Hidden when null or empty; the text color is applied either way.
        if (TextUtils.isEmpty(singleWord)) {
            singleTextView.setVisibility(GONE);
        } else {
            singleTextView.setText(singleWord);
            singleTextView.setVisibility(VISIBLE);
        }
        singleTextView.setTextColor(color);
    }

    public void setTimeLength(String timeLength) {
        TextView timeTextView = findViewById(R.id.timeLength);
        timeTextView.setText(timeLength);
        timeTextView.setVisibility(TextUtils.isEmpty(timeLength) ? GONE : VISIBLE);
    }

    public void setTitle(String title) {
        TextView titleTextView = findViewById(R.id.title);
        titleTextView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        titleTextView.setText(title);
    }

    public interface OnFlagStatusChangeListener {
        /**
         * 标识状态变化
         *
         * @param flagShown true代表标识已展示，false代表已触底
         */
        void flagStatusChanged(boolean flagShown);
    }

    public interface OnMoveListener {

        /**
         * 整体移动时左右边界的变化
         *
         * @param x        左点坐标
         * @param rightEnd 右点坐标
         * @param isFinish 是否松手
         */
        void onMove(FlagProgress flagProgress, int x, int rightEnd, boolean isFinish);
    }

    /**
     * onLeftChange receives the new left X and onRightChange the left X plus content width;
     * isFinish is true only from ACTION_UP or ACTION_CANCEL.
     */
    public interface OnDoubleEndChangeListener {
        void onLeftChange(FlagProgress flagProgress, int x, boolean isFinish);

        void onRightChange(FlagProgress flagProgress, int rightX, boolean isFinish);
    }

    /**
     * Supplies snap positions in the same pixel space as getX(); it is queried on every setSafeX
     * and every end-resize move.
     */
    public interface FitListProvider {
        List<Integer> getFitList();
    }
}

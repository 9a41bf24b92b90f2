/*
 * Shows a draggable row of square clip thumbnails used to reorder the video track's clips. init
 * builds the row from the track's clips and places the touched thumbnail under the finger.
 * onTouchEvent then moves that thumbnail with the finger, and swap reorders children as it passes
 * a neighbour. A self-reposting runnable scrolls the row while the thumbnail sits near a screen
 * edge. On release or cancel the listener gets the starting and final slot; init must come before
 * the touches, since onTouchEvent hides the layout while no thumbnail is selected.
 */
package com.valtara.timeline.refactor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;

import java.util.List;

public class SwapItemLayout extends FrameLayout {


    private OnSwapListener onSwapListener;
    private View selectView;
    private float lastX;
    private float lastY;

    /**
     * Auto-scroll bounds: the row may scroll left down to baseLeftMargin and right up to
     * maxLeftMargin.
     */
    private int baseLeftMargin;
    private int maxLeftMargin;
    /**
     * currentIndex is the dragged view's slot, kept equal to its child index by swap; initIndex is
     * the slot the drag started in.
     */
    private int currentIndex;
    private int initIndex;

    public SwapItemLayout(Context context) {
        super(context);
    }

    public SwapItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shared 4x4 placeholder, copied for each clip that has no thumbnail yet.
     */
    private static Bitmap defaultBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);

    /**
     * Moves the dragged view at most one slot left, then at most one slot right, per call,
     * comparing the given x with the neighbour's x, which includes its translation. Removing and
     * re-adding at the new index keeps child order equal to slot order, so getChildAt(currentIndex
     * ± 1) stays the neighbours. The neighbour is shifted by one width through translationX so it
     * appears in the freed slot while its margin is untouched.
     */
    private void swap(float centerX) {

        if (currentIndex > 0) {
            View view = getChildAt(currentIndex - 1);
            if (centerX < view.getX()) {
                removeViewAt(currentIndex);
                addView(selectView, --currentIndex);
                view.setTranslationX(view.getTranslationX() + view.getMeasuredWidth());
            }
        }

        if (currentIndex < getChildCount() - 1) {
            View view = getChildAt(currentIndex + 1);
            if (centerX > view.getX()) {
                removeViewAt(currentIndex);
                addView(selectView, ++currentIndex);
                view.setTranslationX(view.getTranslationX() - view.getMeasuredWidth());
            }
        }
    }

    /**
     * Rebuilds the whole row, so it can run again for each new drag; the scroll is reset first
     * because every margin is computed for scroll 0.
     */
    public void init(int index, float rawX, float parentOffsetX, float rawY) {
        lastX = rawX;
        lastY = rawY;
        currentIndex = index;
        initIndex = index;
        scrollTo(0, 0);
        removeAllViews();
        int itemWidth = DensityUtils.dp2px(60);
        // Puts the touched item's centre under rawX: with a 180 px item, index 2 and rawX 500 this
        // is -360 + 500 - 90 = 50, so item 2 gets leftMargin 410 and spans 410 to 590. Every item
        // shares a top margin of parentOffsetX minus half a width.
        baseLeftMargin = (int) (-index * itemWidth + rawX - itemWidth / 2);

        int x = (int) (parentOffsetX - itemWidth / 2);

        List<MainVideoClip> videoClips = TimelineContext.getInstance().getVideoTrack().getVideoClips(true);
        for (int i = 0; i < videoClips.size(); i++) {
            List<Bitmap> thumbBitmaps = videoClips.get(i).getBindView().getThumbBitmaps();
            Bitmap bitmap = thumbBitmaps.isEmpty() ? Bitmap.createBitmap(defaultBitmap) : thumbBitmaps.get(0);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            LayoutParams layoutParams = new LayoutParams(itemWidth, itemWidth);
            layoutParams.leftMargin = baseLeftMargin + i * itemWidth;
            layoutParams.topMargin = x;
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }
        // Right scroll bound: the width of the items from the dragged slot to the end.
        maxLeftMargin = itemWidth * (videoClips.size() - index);
        selectView = getChildAt(index);
    }

    private final int[] tempLocation = new int[2];
    /**
     * Direction comes from the dragged view's screen left, last stored by onTouchEvent: within 10
     * px of the left edge it scrolls left, otherwise right. The view's margin moves by the same dx
     * as the scroll, so it stays still on screen while the row slides under it, and swap runs as
     * in a move. It reposts every 10 ms until a bound is reached or a callback removal stops it.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int dx;
            if (tempLocation[0] <= 10) {
                dx = -20;
            } else {
                dx = 20;
            }

            if (dx < 0 && getScrollX() <= baseLeftMargin || dx > 0 && getScrollX() >= maxLeftMargin) {
                return;
            }

            scrollBy(dx, 0);
            LayoutParams layoutParams = (LayoutParams) selectView.getLayoutParams();
            layoutParams.leftMargin += dx;
            selectView.setLayoutParams(layoutParams);
            swap(selectView.getX());
            postDelayed(autoScrollRunnable, 10);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != VISIBLE) {
            return false;
        }

        // No selected view means init has not run; the layout hides itself and lets the event
        // pass.
        if (selectView == null) {
            setVisibility(GONE);
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - lastX;
                float y = event.getRawY() - lastY;

                LayoutParams layoutParams = (LayoutParams) selectView.getLayoutParams();
                int oldLeftMargin = layoutParams.leftMargin;
                int oldTopMargin = layoutParams.topMargin;
                // Float deltas are truncated to int by the compound assignment; the remainder
                // carries over to the next move, as lastX and lastY advance only by the whole
                // pixels the margins moved.
                layoutParams.leftMargin += x;
                layoutParams.topMargin += y;
                lastX += layoutParams.leftMargin - oldLeftMargin;
                lastY += layoutParams.topMargin - oldTopMargin;
                selectView.setLayoutParams(layoutParams);

                swap(selectView.getX());

                // The screen position lands in tempLocation, which the auto-scroll runnable reads
                // for its direction.
                selectView.getLocationOnScreen(tempLocation);

                int currentLeft = tempLocation[0];
                int currentRight = tempLocation[0] + selectView.getWidth();

                // Inside both 10 px edge bands auto-scroll stops; near either edge one step runs
                // at once and the repeat is rescheduled 100 ms later, removing first so only one
                // runnable stays pending.
                if (currentLeft > 10 && currentRight < ScreenUtils2.getScreenWidth() - 10) {
                    removeCallbacks(autoScrollRunnable);
                } else {
                    autoScrollRunnable.run();
                    removeCallbacks(autoScrollRunnable);
                    postDelayed(autoScrollRunnable, 100);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // from equals to when the thumbnail ends in its starting slot. A cancelled drag
                // ends as a release does.
                removeCallbacks(autoScrollRunnable);
                // The listener is optional; without one the new order is not reported.
                if (onSwapListener != null) {
                    onSwapListener.swapComplete(initIndex, currentIndex);
                }
                break;
        }

        // Every event is consumed while visible with a selected view, so the layout receives the
        // whole gesture.
        return true;
    }

    public void setOnSwapListener(OnSwapListener onSwapListener) {
        this.onSwapListener = onSwapListener;
    }


    public interface OnSwapListener {
        void swapComplete(int from, int to);
    }
}

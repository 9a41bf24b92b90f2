/*
 * A horizontal scroll view that also turns touches into bar drags, long-press drags and bar
 * clicks, reported through the listener interfaces below. On a down event it asks the down-toggle
 * listener whether a drag starts at once; if not, it schedules a long-press check 800 ms later
 * that may start a drag in long-press mode. Move events feed deltas to the drag listener, and up
 * events end any drag and may report a click. The flags set during a gesture are cleared on up or
 * cancel. Scroll changes are clamped to the max-scroll provider's limit and forwarded with whether
 * a touch is in progress.
 */
package com.brareto.animation_video.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class DragHorizontalScrollView extends HorizontalScrollView implements ScrollableScrollView.ScrollBlocker {
  private float lastX;
  private DownToggleDragListener downToggleListener;
  private float downX;
  private float downY;
  private ScrollCallback scrollCallback;
  private BarClickListener barClickListener;
  private float lastY;
  private boolean touchActive;
  private float moveDistance;
  private boolean barDragging;
  private BarDragListener barDragListener;
  private ScrollableScrollView.ScrollBlocker scrollIntercept;
  private MaxScrollProvider maxScrollProvider;
  private boolean longPressed;
  // Starts a bar drag after a long press, unless the finger has moved too far
  private final Runnable longPressRunnable = new Runnable() {
    @Override
    public void run() {
      // moveDistance is the summed path length since down, so wandering more than 15 px in total
      // cancels the long press even if the finger returns to its start.
      if (moveDistance > 15) {
        return;
      }
      // Passing true lets the listener tell a long-press request from the immediate check made on
      // down.
      if (downToggleListener.onDownToggle(true, downX, downY)) {
        longPressed = true;
        barDragging = true;
        barDragListener.onDragStart(true, downX);
      }
    }
  };

  /**
   * Called on up from both onTouchEvent and dispatchTouchEvent; running twice only clears the same
   * values.
   */
  private void resetTouchState() {
    touchActive = false;
    barDragging = false;
    longPressed = false;
    moveDistance = 0;
    removeCallbacks(longPressRunnable);
  }

  @Override
  public boolean isScrollLocked() {
    // A long-press drag locks scrolling for the whole gesture; otherwise the answer comes from the
    // optional delegate.
    if (longPressed) {
      return true;
    }
    return scrollIntercept != null && scrollIntercept.isScrollLocked();
  }

  @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // The provider is queried on every scroll change, so it must be set before the view can
    // scroll.
    int maxScroll = maxScrollProvider.getMaxScroll();
    if (getScrollX() > maxScroll) {
      setScrollX(maxScroll);
    }
    if (scrollCallback != null) {
      // touchActive stays true from down until up, so changes made after release, such as a fling,
      // arrive with false.
      scrollCallback.onScrollChanged(touchActive, l, t, oldl, oldt);
    }
  }

  @SuppressLint("ClickableViewAccessibility") @Override public boolean onTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      touchActive = true;
      downX = lastX = ev.getRawX();
      downY = lastY = ev.getRawY();
      // Requires both the down-toggle and drag listeners to be set before the first touch.
      if (downToggleListener.onDownToggle(false, downX, downY)) {
        barDragging = true;
        barDragListener.onDragStart(false, downX);
      } else {
        postDelayed(longPressRunnable, 800);
      }
    } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      // Straight-line step since the last event, e.g. (100,100) to (103,104) adds 5.
      double distance = Math.hypot(ev.getRawX() - lastX, ev.getRawY() - lastY);
      moveDistance += distance;
      if (barDragging) {
        float x = ev.getRawX();
        float y = ev.getRawY();
        barDragListener.onDragMove(longPressed, x, x - lastX, y - lastY);
        lastX = x;
        lastY = y;
        // Returning without calling super keeps the scroll view from scrolling while a bar is
        // being dragged.
        return false;
      }
      lastX = ev.getRawX();
      lastY = ev.getRawY();
    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
      if (barDragging) {
        barDragListener.onDragEnd(longPressed, downX, ev.getRawX());
      }
      // Measured from the down point, so a drag that ends within 15 px of where it began without a
      // long press is also reported as a click.
      if (Math.hypot(ev.getRawX() - downX, ev.getRawY() - downY) < 15 && !longPressed) {
        if (barClickListener != null) {
          barClickListener.onBarClick(downX, downY, ev.getRawX(), ev.getRawY());
        }
      }
      resetTouchState();
    }
    return super.onTouchEvent(ev);
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean ret = super.dispatchTouchEvent(ev);
    // A cancelled drag is ended using the last seen x as its end position, since no up position
    // exists.
    if (ev.getAction() == MotionEvent.ACTION_CANCEL && barDragging) {
      barDragListener.onDragEnd(longPressed, downX, lastX);
    }
    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
      resetTouchState();
    }
    return ret;
  }

  public interface MaxScrollProvider {
    int getMaxScroll();
  }

  public interface DownToggleDragListener {
    /**
     * Returning true starts a bar drag; isLongPress tells whether the call comes from the down
     * event or the delayed long-press check.
     */
    boolean onDownToggle(boolean isLongPress, float downX, float downY);
  }

  public interface BarDragListener {
    void onDragStart(boolean isLongPress, float downX);

    void onDragMove(boolean isLongPress, float x, float distanceX, float distanceY);

    void onDragEnd(boolean isLongPress, float downX, float upX);
  }

  public interface BarClickListener {
    void onBarClick(float downX, float downY, float upX, float upY);
  }

  public interface ScrollCallback {
    void onScrollChanged(boolean touchActive, int l, int t, int oldl, int oldt);
  }

  public DragHorizontalScrollView(Context context) {
    super(context);
  }

  public DragHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DragHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setScrollIntercept(ScrollableScrollView.ScrollBlocker scrollIntercept) {
    this.scrollIntercept = scrollIntercept;
  }

  public void setCallback(ScrollCallback scrollCallback) {
    this.scrollCallback = scrollCallback;
  }

  public MaxScrollProvider getMaxScrollProvider() {
    return maxScrollProvider;
  }

  public void setMaxScrollProvider(MaxScrollProvider maxScrollProvider) {
    this.maxScrollProvider = maxScrollProvider;
  }

  public void setOnBarDragListener(BarDragListener barDragListener) {
    this.barDragListener = barDragListener;
  }

  public void setOnDownToggleDragListener(DownToggleDragListener downToggleListener) {
    this.downToggleListener = downToggleListener;
  }

  public void setBarClickListener(BarClickListener barClickListener) {
    this.barClickListener = barClickListener;
  }
}

/*
 * Draws the timeline bars given by a provider, with the playhead fixed at half the screen width.
 * The checked bar gets a white padded frame with grey side handles, its own content drawn in local
 * coordinates, and diamond keyframe markers. The part of every bar left of the screen centre is
 * darkened. After each pass it tells the time-point listener whether the checked bar's handle is
 * chosen, whether the playhead lies over that bar, and whether it sits on a keyframe.
 */
package com.brareto.animation_video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brareto.animation_video.editor.bar.bar_impl.ElementBar;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.List;

public class EditorDrawer extends View {
  private final Paint boundPaint = new Paint();
  public static final int CORNER_RADIUS = DensityUtil.dpToPx(2f);
  public static final int VERTICAL_PADDING = DensityUtil.dpToPx(2f);
  public static final int HORIZONTAL_PADDING = DensityUtil.dpToPx(15f);
  private TimelineProvider provider;
  private final Paint handlePaint;
  private final Paint dimPaint;
  public static final float HANDLE_WIDTH = DensityUtil.dpToPx(2f);
  public static final float HANDLE_HEIGHT = DensityUtil.dpToPx(8f);
  private final Paint keyFramePaint;
  public static final int ARROW_WIDTH = DensityUtil.dpToPx(10f);
  private final Path arrowPath;
  private TimePointListener timePointListener;

  public EditorDrawer(Context context, AttributeSet attrs) {
    super(context, attrs);
    boundPaint.setColor(Color.WHITE);
    boundPaint.setAntiAlias(true);
    handlePaint = new Paint();
    handlePaint.setColor(Color.parseColor("#979797"));
    handlePaint.setAntiAlias(true);
    dimPaint = new Paint();
    dimPaint.setColor(Color.BLACK);
    dimPaint.setAlpha(180);
    keyFramePaint = new Paint();
    keyFramePaint.setColor(Color.WHITE);
    keyFramePaint.setAntiAlias(true);
    arrowPath = new Path();
  }

  /**
   * The frame extends the rect by the padding on each side, and each handle is centred in the
   * horizontal padding. With rect.left 100, padding 30 and handle width 4, the left handle spans x
   * 83 to 87.
   */
  private void drawBoundFrame(Canvas canvas, Rect rect) {
    canvas.drawRoundRect(rect.left - HORIZONTAL_PADDING, rect.top - VERTICAL_PADDING,
        rect.right + HORIZONTAL_PADDING, rect.bottom + VERTICAL_PADDING, CORNER_RADIUS,
        CORNER_RADIUS, boundPaint);
    float startX = rect.left - HORIZONTAL_PADDING / 2f - HANDLE_WIDTH / 2;
    float startY = rect.top + rect.height() / 2f - HANDLE_HEIGHT / 2;
    canvas.drawRoundRect(startX, startY, startX + HANDLE_WIDTH, startY + HANDLE_HEIGHT,
        CORNER_RADIUS, CORNER_RADIUS, handlePaint);
    float endX = rect.right + HORIZONTAL_PADDING / 2f - HANDLE_WIDTH / 2;
    canvas.drawRoundRect(endX, startY, endX + HANDLE_WIDTH, startY + HANDLE_HEIGHT,
        CORNER_RADIUS, CORNER_RADIUS, handlePaint);
  }

  /**
   * Maps each keyframe time to an x position and draws a diamond, returning true if any keyframe
   * lies within half the indicator width of the playhead. Example: time 500, start time 100 and
   * screen width 1080 give x 940; current position 400 puts the playhead at 940 too, so that
   * keyframe matches.
   */
  private boolean drawKeyFrames(Canvas canvas, List<Integer> keyFrame, Rect bound) {
    /**
     * 这里依然采用 立即模式画图
     */
    boolean hasEqual = false;
    for (Integer time : keyFrame) {
      int position = time - provider.getStartTime() + AppInfoUtils.getScreenWidth() / 2;
      int startTime = provider.getCurrentPosition() + AppInfoUtils.getScreenWidth() / 2;
      int indicatorWidth = provider.getIndicatorWidth();
      canvas.save();
      // Clipping to the bar keeps diamonds near its ends from spilling outside it; save and
      // restore undo the clip for each keyframe.
      canvas.clipRect(bound);
      keyFramePaint.setColor(Color.WHITE);
      if (position >= startTime - indicatorWidth / 2 &&
          position <= startTime + indicatorWidth / 2) {
        hasEqual = true;
        arrowPath.reset();
        arrowPath.moveTo(position, bound.top + ElementBar.contentInset - 4);
        arrowPath.lineTo(position + ARROW_WIDTH / 2f + 4, bound.top + bound.height() / 2f);
        arrowPath.lineTo(position, bound.bottom - ElementBar.contentInset + 4);
        arrowPath.lineTo(position - ARROW_WIDTH / 2f - 4, bound.top + bound.height() / 2f);
        arrowPath.close();
        canvas.drawPath(arrowPath, keyFramePaint);
        keyFramePaint.setColor(Color.parseColor("#FE0169"));
        arrowPath.reset();
        arrowPath.moveTo(position, bound.top + ElementBar.contentInset);
        arrowPath.lineTo(position + ARROW_WIDTH / 2f, bound.top + bound.height() / 2f);
        arrowPath.lineTo(position, bound.bottom - ElementBar.contentInset);
        arrowPath.lineTo(position - ARROW_WIDTH / 2f, bound.top + bound.height() / 2f);
        arrowPath.close();
        canvas.drawPath(arrowPath, keyFramePaint);
      } else {
        arrowPath.reset();
        arrowPath.moveTo(position, bound.top + ElementBar.contentInset);
        arrowPath.lineTo(position + ARROW_WIDTH / 2f, bound.top + bound.height() / 2f);
        arrowPath.lineTo(position, bound.bottom - ElementBar.contentInset);
        arrowPath.lineTo(position - ARROW_WIDTH / 2f, bound.top + bound.height() / 2f);
        arrowPath.close();
        canvas.drawPath(arrowPath, keyFramePaint);
      }
      canvas.restore();
    }
    return hasEqual;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Without a provider nothing is drawn and the listener is not called.
    if (provider == null) return;
    boolean isBarHandleChoose = false;
    boolean isKeyTime = false;
    boolean isKeyFrame = false;
    for (TimelineItem item : provider.getBarItems()) {
      Rect bound = item.getBound();
      if (item.isChecked()) {
        // The playhead in the bars' coordinate space; the playhead counts as over the bar when
        // this x falls inside its bound, edges included.
        int currentPosition = provider.getCurrentPosition() + AppInfoUtils.getScreenWidth() / 2;
        isKeyTime = currentPosition >= item.getBound().left &&
            currentPosition <= item.getBound().right;
        drawBoundFrame(canvas, bound);
        canvas.save();
        // Translating lets the item draw its content relative to its own top-left corner.
        canvas.translate(bound.left, bound.top);
        item.drawContent(canvas);
        canvas.restore();
        if (drawKeyFrames(canvas, item.getKeyFrame(), bound)) {
          isKeyFrame = true;
        }
        // If more than one item is checked, the last checked item's values are the ones reported.
        isBarHandleChoose = item.isBarHandleChoose();
      }
      int halfScreen = AppInfoUtils.getScreenWidth() / 2;
      if (bound.left < halfScreen) {
        float left = bound.left;
        float top = bound.top;
        // Only the part left of the screen centre is dimmed. For a checked bar the dimmed area
        // also covers the frame padding on the left, top and bottom.
        float right = Math.min(halfScreen, bound.right);
        float bottom = bound.bottom;
        if (item.isChecked()) {
          left -= HORIZONTAL_PADDING;
          top -= VERTICAL_PADDING;
          bottom += VERTICAL_PADDING;
        }
        canvas.drawRoundRect(left, top, right, bottom, CORNER_RADIUS, CORNER_RADIUS, dimPaint);
      }
    }
    // Called on every draw, so the listener sees the state for each frame rendered.
    if (timePointListener != null) {
      timePointListener.onTimePointState(isBarHandleChoose, isKeyTime, isKeyFrame);
    }
  }

  public void setProvider(TimelineProvider provider) {
    this.provider = provider;
    // Redraws at once so the new items appear without waiting for another invalidation.
    invalidate();
  }

  public interface TimelineProvider {
    List<TimelineItem> getBarItems();

    int getIndicatorWidth();

    int getStartTime();

    int getCurrentPosition();
  }

  public void setTimePointListener(TimePointListener timePointListener) {
    this.timePointListener = timePointListener;
  }

  public interface TimePointListener {
    void onTimePointState(boolean isChoose, boolean isTimeMoveToFrame, boolean isKeyFrame);
  }
}

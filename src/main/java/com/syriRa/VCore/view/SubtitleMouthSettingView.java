/*
 * Lets the user drag an image over its parent by rewriting its margin layout params on each move,
 * clamping the position with limits shifted by a mouth position point. Dragging can be switched
 * off, and setResume reapplies bounds directly through layout.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class SubtitleMouthSettingView extends AppCompatImageView {
  private int hor, ver;
  private float startx, starty, endx, endy;
  private float startyy, endyy;
  private int left, top, right, bottom;
  private Point mouthPosition = new Point(0, 0);
  private boolean supportDrag = true;
  
  public SubtitleMouthSettingView(Context context) {
    super(context);
    
  }
  
  public SubtitleMouthSettingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public SubtitleMouthSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false when dragging is off declines the gesture, so its later events do not reach
    // this view.
    if (!supportDrag) {
      return false;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        startx = event.getX();
        starty = event.getY();
        startyy = event.getRawY();
        break;
      case MotionEvent.ACTION_MOVE:
        endx = event.getX();
        endy = event.getY();
        // getX is relative to this view, which moves with the finger, so the offset from the down
        // point is the step still to catch up: down at x 30 and move at x 45 shifts the view 15
        // pixels right.
        left = getLeft();
        top = getTop();
        right = getRight();
        bottom = getBottom();
        // 偏移距离
        hor = (int) (endx - startx);
        ver = (int) (endy - starty);
        if (hor != 0 || ver != 0) {
          left = left + hor;
          top = top + ver;
          right = right + hor;
          bottom = bottom + ver;
          int imageHeight = bottom - top;
          int imageWidth = right - left;
          ViewGroup viewGroup = (ViewGroup) getParent();
          int surfaceHeight = 0, surfaceWidth = 0;
          if (viewGroup != null) {
            surfaceHeight = viewGroup.getHeight();
            surfaceWidth = viewGroup.getWidth();
          }
          // 限制上下左右边界
          if (top < -mouthPosition.y) {// 顶部边界
            top = -mouthPosition.y;
            bottom = imageHeight - mouthPosition.y;
          }
          if (bottom > getHeight() - mouthPosition.y + surfaceHeight) {// 底部边界
            top = getHeight() - mouthPosition.y + surfaceHeight - imageHeight;
            bottom = getHeight() - mouthPosition.y + surfaceHeight;
          }
          if (left < -mouthPosition.x) {// 左边边界
            left = -mouthPosition.x;
            right = imageWidth - mouthPosition.x;
          }
          if (right > getWidth() - mouthPosition.x + surfaceWidth) {// 右边边界
            left = getWidth() - mouthPosition.x + surfaceWidth - imageWidth;
            right = getWidth() - mouthPosition.x + surfaceWidth;
          }
          
          // Requires a parent whose layout params extend MarginLayoutParams; the right and bottom
          // margins come from the parent size so the view keeps its own size.
          ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
          layoutParams.leftMargin = left;
          layoutParams.topMargin = top;
          layoutParams.rightMargin = ((ViewGroup) getParent()).getWidth() - left - getWidth();
          layoutParams.bottomMargin = ((ViewGroup) getParent()).getHeight() - top - getHeight();
          setLayoutParams(layoutParams);
        }
        break;
      case MotionEvent.ACTION_UP:
        endx = event.getX();
        endy = event.getY();
        endyy = event.getRawY();
        break;
      
    }
    // Consuming every event while dragging is on keeps the move and up events of the gesture
    // coming to this view.
    return true;
  }
  
  
  public void setMouthPosition(Point mouthPosition) {
    this.mouthPosition = mouthPosition;
  }
  
  public void setResume(int left, int top, int right, int bottom) {
    layout(left, top, right, bottom);
  }
  
  public void setSupportDrag(boolean supportDrag) {
    this.supportDrag = supportDrag;
  }
  
  /**
   * Reapplies the bounds computed at the last move; before any move they are all zero.
   */
  public void setResume() {
    layout(left, top, right, bottom);
  }
}

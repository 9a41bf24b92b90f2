/*
 * Draws a vertically scrolling subtitle timeline and lets the user scroll it or drag subtitle
 * times by touch. setTextBeans must run first: it builds the shared EditParams, the progress bar,
 * the time labels and one EditCenterTxt per bean, and until then onTouchEvent returns false. A
 * press picks the topmost subtitle hit, and vertical travel of at least touchSlop switches to the
 * move state. Moves then shift that subtitle's start or end time or scroll the canvas, and a
 * release without moving reports a click. Time edits are clamped against neighbours and the total
 * time, and the listener hears each click and drag step.
 */
package com.syriRa.VCore.view.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syriRa.VCore.R;

import java.util.ArrayList;
import java.util.List;

public class EditView extends View {

  private Paint paintBg;
  private EditParams mParams;
  private Bitmap bmpProgress;
  private EditLeftProgreeBar leftBar;
  private EditLeftTime leftTime;
  private ArrayList<EditCenterTxt> txtDrawList;
  /**
   * Vertical scroll of all drawn content; move keeps it at or below zero, so content shifts up as
   * the user scrolls.
   */
  private float canvasOffsetH = 0;
  /**
   * Set by setTextBeans; when true, a subtitle only moves after the long-press timeout has fired.
   */
  private boolean isLongMove = false;

  private int mWidth, mHeight;

  private Bitmap bmpEdit;
  private Bitmap bmpDel;
  private Bitmap bmpAdd;
  private Bitmap bmpSpit;
  private Bitmap bmpEnd;
  private EventListener eventListener;
  private String txtBgColor;

  public static final int CLICK_ITEM = 1;
  public static final int CLICK_EDIT = 2;
  public static final int CLICK_DEL = 3;
  public static final int CLICK_ADD = 4;
  public static final int CLICK_SPILT = 5;
  public static final int CLICK_END_TIME = 6;
  public static final int CLICK_ROLE = 7;
  /**
   * Set by longRunnable once the press outlasts the long-press timeout; a release then reports no
   * click.
   */
  private boolean isLong = false;
  private boolean isEditMode = false;

  /**
   * Hit region code from isHit on press, compared with the CLICK_ constants; reset to -1 on
   * release.
   */
  private int clickType;

  private int touchedTxtIndex;
  private EditCenterTxt touchedTxt;
  private static final int STATE_IDLE = 1;
  private static final int STATE_MOVE = 2;
  private static final int STATE_LONGMOVE = 3;
  /**
   * Goes from STATE_IDLE to STATE_MOVE once vertical travel reaches touchSlop, and back to
   * STATE_IDLE on release or cancel.
   */
  private int touchState = STATE_IDLE;

  private NinePatch bgNinePatch;

  public EditView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Movement threshold in pixels, fixed at 3 by init.
   */
  private float touchSlop;

  private float last_x = 0, last_y = 0;

  public EditView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Drags the touched subtitle, or scrolls the canvas when no subtitle is dragged.
   *
   * @param moveHeight vertical distance moved
   * @param isEnd      whether the gesture has ended
   */
  private void move(float moveHeight, boolean isEnd) {
    // Only the subtitle body or its end handle can be dragged; any other press scrolls the canvas.
    if (touchedTxt != null
      && (clickType == CLICK_ITEM || clickType == CLICK_END_TIME)) {
      // A drag under isLongMove that starts before the long press fires only redraws and leaves
      // the times unchanged.
      if (isLongMove && !isLong) {
        invalidate();
        return;
      }

      if (clickType == CLICK_ITEM) {
        cacluteCurBeginTime(moveHeight);
        touchedTxt.resetStartTime();
      } else if (clickType == CLICK_END_TIME) {
        cacluteCurEndTime(moveHeight);
        touchedTxt.resetStartTime();
      }
      if (eventListener != null) {
        eventListener.onDragTxt(isEnd, touchedTxtIndex, touchedTxt.getTxtBean());
      }
      invalidate();
      return;
    }

    // A positive delta scrolls toward the top, and the offset may not pass zero; e.g. offset -50
    // moved by +80 gives 30, so it becomes 0.
    if (moveHeight > 0) {
      if (canvasOffsetH + moveHeight < 0) {
        canvasOffsetH += moveHeight;
      } else {
        canvasOffsetH = 0;
      }
    } else {
      // Stops where the view's bottom meets the content's end; e.g. height 800, content 2000,
      // offset -1150 moved by -100 gives 2050, which is not below 2000, so the offset is -1200.
      if (-(canvasOffsetH + moveHeight) + mHeight < mParams.getContentTotalHeight()) {
        canvasOffsetH += moveHeight;
      } else {
        canvasOffsetH = mHeight - mParams.getContentTotalHeight();
      }
    }

    // Content shorter than the view makes mHeight minus the total height positive, so this pins
    // such content at the top.
    if (canvasOffsetH > 0) {
      canvasOffsetH = 0;
    }
    if (eventListener != null) {
      eventListener.onDragCanvas();
    }

    invalidate();
  }

  /**
   * 计算当前的字幕的具体了滑动的时间
   *
   * @param moveHeight
   */
  private void cacluteCurBeginTime(float moveHeight) {
    float futureTime = touchedTxt.cacluteFutureTime(moveHeight);

    // Start time clamps: the first subtitle stops at 0 and the last at the total time. Others keep
    // the minimum span from both neighbours' start times, e.g. neighbours at 10 and 20 with span 1
    // turn 5 into 11 and 25 into 19.
    if (touchedTxtIndex <= 0) {
      //当前是第一个字幕
      if (futureTime < 0) {
        futureTime = 0;
      }
    } else {
      //其他字幕
      EditCenterTxt preTxtDraw = txtDrawList.get(touchedTxtIndex - 1);
      float preTxtEndTime = preTxtDraw.getTxtBean().getStartTime();
      if (futureTime <= preTxtEndTime + mParams.getTxtMinSpanTime()) {
        futureTime = preTxtEndTime + mParams.getTxtMinSpanTime();
      }
    }
    if (touchedTxtIndex == txtDrawList.size() - 1) {
      if (futureTime >= mParams.getTotalTime()) {
        futureTime = mParams.getTotalTime();
      }
    } else {
      EditCenterTxt nextTxtDraw = txtDrawList.get(touchedTxtIndex + 1);
      float preTxtBeginTime = nextTxtDraw.getTxtBean().getStartTime();
      if (futureTime > (preTxtBeginTime - mParams.getTxtMinSpanTime())) {
        futureTime = preTxtBeginTime - mParams.getTxtMinSpanTime();
      }
    }

    //已经到上个字幕的终点
    if (touchedTxt.getTxtBean().isNeedEditEndTime()
      && touchedTxtIndex > 0
      && txtDrawList.get(touchedTxtIndex - 1).getTxtBean().getEndTime() >= futureTime) {
      txtDrawList.get(touchedTxtIndex - 1).getTxtBean().setEndTime(futureTime);
      txtDrawList.get(touchedTxtIndex - 1).resetStartTime();
    }

    touchedTxt.getTxtBean().setStartTime(futureTime);
  }

  private void cacluteCurEndTime(float moveHeight) {
    float futureEndTime = touchedTxt.cacluteFutureEndTime(moveHeight);
    float curBeginTime = touchedTxt.getTxtBean().getStartTime();

    //控制最小的间隔
    if (futureEndTime < curBeginTime + mParams.getTxtMinSpanTime()) {
      futureEndTime = curBeginTime + mParams.getTxtMinSpanTime();
    }

    if (touchedTxtIndex == txtDrawList.size() - 1) {
      if (futureEndTime >= mParams.getTotalTime()) {
        futureEndTime = mParams.getTotalTime();
      }
    } else {
      EditCenterTxt nextTxtDraw = txtDrawList.get(touchedTxtIndex + 1);
      float preTxtBeginTime = nextTxtDraw.getTxtBean().getStartTime();
      if (futureEndTime >= preTxtBeginTime) {
        futureEndTime = preTxtBeginTime;
      }
    }

    touchedTxt.getTxtBean().setEndTime(futureEndTime);
  }

  /**
   * Icons are decoded once and shared by every subtitle drawer built in setTextBeans.
   */
  private void init(Context context) {
    txtDrawList = new ArrayList<>();
    paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
    paintBg.setStyle(Paint.Style.FILL);
    paintBg.setColor(Color.BLACK);

    bmpProgress =
      BitmapFactory.decodeResource(getResources(), R.drawable.speed_txt_progress_un);
    bmpEdit = BitmapFactory.decodeResource(getResources(), R.drawable.speed_txt_edit);
    bmpDel = BitmapFactory.decodeResource(getResources(), R.drawable.speed_txt_del);
    bmpAdd = BitmapFactory.decodeResource(getResources(), R.drawable.speed_txt_add);
    bmpSpit = BitmapFactory.decodeResource(getResources(), R.drawable.speed_txt_split);
    bmpEnd = BitmapFactory.decodeResource(getResources(), R.drawable.speed_txt_end);
    Bitmap bmpBg = BitmapFactory.decodeResource(getResources(), R.drawable.speed_txt_bg);

    // The nine-patch chunk from the background bitmap lets each subtitle box stretch to its own
    // size.
    bgNinePatch = new NinePatch(bmpBg, bmpBg.getNinePatchChunk(), null);

    touchSlop = 3;
  }

  public EditParams getParams() {
    return mParams;
  }

  public boolean isEditMode() {
    return isEditMode;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawColor(Color.parseColor("#1D2432"));

    // Drawn in order bar, time labels, subtitles, so subtitles land on top; each is shifted by
    // canvasOffsetH.
    if (leftBar != null) {
      leftBar.onDraw(canvas, canvasOffsetH);
    }

    if (leftTime != null) {
      leftTime.onDraw(canvas, canvasOffsetH);
    }

    for (EditCenterTxt txtDraw : txtDrawList) {
      txtDraw.onDraw(canvas, canvasOffsetH);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    mWidth = getMeasuredWidth();
    // The measured height drives the scroll limits in move and setMuiscProgress.
    mHeight = getMeasuredHeight();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Without params there are no drawers yet, so touches are not consumed.
    if (mParams == null) {
      return false;
    }

    float x = event.getX();
    float y = event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Walks backwards so the last drawn, topmost subtitle wins; isHit returns a positive
        // region code on a hit.
        for (int i = txtDrawList.size() - 1; i >= 0; i--) {
          EditCenterTxt txtDraw = txtDrawList.get(i);
          if (txtDraw.isHit(event.getX(), event.getY(), canvasOffsetH) > 0) {
            clickType = txtDraw.isHit(event.getX(), event.getY(), canvasOffsetH);
            touchedTxt = txtDraw;
            touchedTxtIndex = i;
            break;
          }
        }
        last_x = x;
        last_y = y;

        // The long-press timer is only needed when dragging a subtitle requires it.
        if (isLongMove && (clickType == CLICK_ITEM || clickType == CLICK_END_TIME)) {
          postDelayed(longRunnable, ViewConfiguration.getLongPressTimeout());
        }

        // Returning true on the press is what delivers the later move and release events to this
        // view.
        return true;
      case MotionEvent.ACTION_MOVE:
        float deltaY = y - last_y;

        // In edit mode moves are ignored, so there is no scrolling and no dragging.
        if (!isEditMode) {
          if (touchState == STATE_IDLE || touchState == STATE_LONGMOVE) {
            //若在待机或者长按状态下，需要判断是否可以直接进入滑动状态
            if (Math.abs(deltaY) >= touchSlop) {
              touchState = STATE_MOVE;
              last_y = y;
              last_x = x;
              removeCallbacks(longRunnable);
            }
          } else if (touchState == STATE_MOVE) {
            //正在滑动状态
            move(deltaY, false);
            last_y = y;
            last_x = x;
            removeCallbacks(longRunnable);
          }
        }

        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (touchState == STATE_MOVE) {
          // The last delta is applied with isEnd true, so a dragged subtitle reports the end of
          // its drag.
          move(y - last_y, true);
        }

        last_x = 0;
        last_y = 0;

        // A click is only reported for a press that never moved and never became a long press.
        if (touchState == STATE_IDLE && touchedTxt != null) {
          if (!isLong
            && eventListener != null) {
            eventListener.onClick(clickType, touchedTxtIndex, touchedTxt.getTxtBean());
          }
        }

        isLong = false;
        removeCallbacks(longRunnable);
        // Must run before touchedTxt is cleared: with isLong now false it removes the long-press
        // look from the touched subtitle.
        refreshEditTxt();
        touchState = STATE_IDLE;
        touchedTxt = null;
        touchedTxtIndex = -1;
        clickType = -1;
        break;
    }
    return super.onTouchEvent(event);
  }

  /**
   * Posted on press and removed on move or release, so it only runs for a press held still.
   */
  private Runnable longRunnable = new Runnable() {
    @Override
    public void run() {
      isLong = true;
      refreshEditTxt();
    }
  };

  /**
   * Redraws only when the touched subtitle's long-press flag actually changes.
   */
  private void refreshEditTxt() {
    if (touchedTxt != null
      && touchedTxt.isLong() != isLong) {
      touchedTxt.setLong(isLong);
      invalidate();
    }
  }

  public void refreshView() {
    for (EditCenterTxt editCenterTxt : txtDrawList) {
      editCenterTxt.init(mParams);
    }
    invalidate();
  }

  public void setEditMode(boolean isEditMode) {
    this.isEditMode = isEditMode;
    // Subtitles built later get the mode in setTextBeans.
    for (EditCenterTxt editCenterTxt : txtDrawList) {
      editCenterTxt.setEditMode(isEditMode);
    }
    invalidate();
  }

  public void setEventListener(EventListener eventListener) {
    this.eventListener = eventListener;
  }

  /**
   * Keeps the playback position visible when the content is taller than the view; before
   * setTextBeans leftBar is null and nothing happens.
   */
  public void setMuiscProgress(float progress) {
    if (leftBar != null) {
      leftBar.setProgress(progress);

      if (mHeight < mParams.getContentTotalHeight()) {
        float progressToCavansHeight = progress * mParams.getContentTotalHeight();
        // Progress times the content height gives its position. A position above the view scrolls
        // to the top; past mid-screen it stays at the middle, clamped to the content's end. E.g.
        // height 800, content 2000, progress 0.5 and offset 0 give 1000, so the offset is -600.
        if (progressToCavansHeight + canvasOffsetH < 0) {
          canvasOffsetH = -progressToCavansHeight;
        } else if (progressToCavansHeight > mHeight / 2) {
          if (canvasOffsetH + progressToCavansHeight > mHeight / 2) {
            canvasOffsetH = mHeight / 2 - progressToCavansHeight;
          }

          if (canvasOffsetH < (mHeight - mParams.getContentTotalHeight())) {
            canvasOffsetH = (mHeight - mParams.getContentTotalHeight());
          }
        }
      }

      invalidate();
    }
  }

  public void setTextBeans(List<EditTimeBean> txtBeanList, float totalTime, boolean isLongMove) {
    // Old drawers are released and the same list is reused; canvasOffsetH is left as it was.
    if (txtDrawList != null && txtDrawList.size() > 0) {
      for (IDraw draw : txtDrawList) {
        draw.release();
      }
      txtDrawList.clear();
    }

    // Each call builds fresh params shared by the bar, the time labels and every subtitle drawer.
    mParams = new EditParams(totalTime);
    leftTime = new EditLeftTime();
    leftTime.init(mParams);

    leftBar = new EditLeftProgreeBar(bmpProgress);
    leftBar.init(mParams);

    EditCenterTxt draw;
    for (EditTimeBean bean : txtBeanList) {

      draw = new EditCenterTxt(mParams, bean, bgNinePatch,
        bmpEdit, bmpDel, bmpAdd, bmpSpit, bmpEnd);
      draw.setEditMode(isEditMode);
      txtDrawList.add(draw);
    }
    this.isLongMove = isLongMove;
    invalidate();
  }

  /**
   * onDragCanvas fires on every scroll step and onDragTxt on every drag step, with isEnd true only
   * on release.
   */
  public interface EventListener {
    void onClick(int clickType, int clickTxtBeanIndex, EditTimeBean bean);

    void onDragCanvas();

    void onDragTxt(boolean isEnd, int clickTxtBeanIndex, EditTimeBean bean);
  }
}

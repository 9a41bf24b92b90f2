/*
 * Draws a vertically scrolling timeline of text items over a ruler and a progress marker, and lets
 * the user scroll it or edit each item's start and end time by dragging. setTextBeans must run
 * first: it builds the shared TxtTimeLineMetrics and the drawers, and until then every touch is
 * ignored. A touch is hit-tested against the items; a drag on region 1 moves the item's start time
 * and one on region 6 moves its end time, while any other drag scrolls the view. With canDrag set,
 * an item drag only takes effect after a long press. Time changes, reordering, clicks and
 * scrolling are reported through OnTimeEditListener, and item order in the list is kept in step
 * with start times.
 */
package com.syriRa.VCore.activity.quick_txt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syriRa.VCore.R;

import java.util.ArrayList;
import java.util.List;

public class TimeEditView extends View {


    /**
     * Items are kept ordered by start time; moveStartTime's neighbour search and clampEndTime's
     * next-item lookup both rely on this order.
     */
    private ArrayList<TxtTimeLineItem> items;
    private TimeRulerDrawer rulerDrawer;
    Vibrator vibrator;
    private TxtProgressDrawer progressDrawer;
    private TxtTimeLineMetrics editParams;

    /**
     * Always held in the range from -baseWidth to 0; its magnitude divided by baseWidth gives the
     * scroll percent reported to the listener.
     */
    private float scrollOffset = 0f;
    /**
     * Hit region returned by hitTest on ACTION_DOWN: 1 edits the start time, 6 edits the end time.
     * It is set to -1 after each gesture.
     */
    private int touchType;
    private int editIndex;
    private float lastTouchY;
    /**
     * Set from canDrag. When true, an item drag needs a long press first; when false, an item drag
     * takes effect at once.
     */
    private boolean dragEnabled = true;
    private OnTimeEditListener listener;
    private TxtTimeLineItem selectedItem;
    private boolean longPressed = false;
    private NinePatch normalBg;
    private NinePatch pressBg;
    private Paint paint;
    private Bitmap modeIcon;
    private Bitmap deleteIcon;
    private Bitmap addIcon;
    private Bitmap lineIcon;
    private Bitmap endIcon;
    private Bitmap toEditIcon;
    private Bitmap roleIcon;
    private boolean editMode = false;
    private boolean showRole = false;
    /**
     * Gesture state: 1 is a press not yet moved past touchSlop, 2 is dragging. State 3 is handled
     * like 1.
     */
    private int touchState = 1;
    private float touchSlop;
    private Runnable longPressRunnable;

    /**
     * Sets the selected item's end from a drag delta. The end is kept at least one scale step
     * after its start and is capped at the zoom value for the last item, or at the next item's
     * start otherwise. Example: start 2, scale 0.5 and a computed end of 2.2 gives an end of 2.5.
     */
    private void clampEndTime(float moveTime) {
        float toEndTime = selectedItem.toEndTime(moveTime);
        float startTime = selectedItem.getTimeTxt().getStartTime();

        if (toEndTime < startTime + editParams.getScale()) {
            toEndTime = startTime + editParams.getScale();
        }
        if (editIndex == items.size() - 1) {
            if (toEndTime >= editParams.getZoom()) {
                toEndTime = editParams.getZoom();
            }
        } else {
            TxtTimeLineItem item = items.get(editIndex + 1);
            float nago = item.getTimeTxt().getStartTime();
            if (toEndTime >= nago) {
                toEndTime = nago;
            }
        }
        selectedItem.getTimeTxt().setEndTime(toEndTime);
    }

    private void initResources(Context context) {
        items = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        modeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_time_eidt_mode_2);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_time_eidt_del);
        addIcon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_time_add_2);
        lineIcon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_time_line);
        endIcon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_time_end);
        toEditIcon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_time_to_edit);
        roleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_time_role);


        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.speed_time_bg_noraml);
        normalBg = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);

        //按下背景沿用普通背景的九宫格数据
        Bitmap pressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.speed_time_bg_press);
        pressBg = new NinePatch(pressBitmap, bitmap.getNinePatchChunk(), null);


        ViewConfiguration configuration = ViewConfiguration.get(getContext().getApplicationContext());
        touchSlop = configuration.getScaledTouchSlop();

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Fires after the long-press timeout unless a move past touchSlop or the release cancels
        // it first, so a long press must happen before the finger moves.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                longPressed = true;
                vibrator.vibrate(30);
                applyPressState();
            }
        };
    }

    /**
     * Applies one vertical move delta. With no item hit, or a hit outside regions 1 and 6, it
     * scrolls: offset -50 with delta +80 becomes 0, not 30. Otherwise it edits the selected item,
     * unless edit mode is on or a required long press has not happened. While the finger moves, a
     * start drag only clamps the start into 0..zoom; the neighbour adjustment and reordering run
     * on release through moveStartTime.
     */
    private void handleDrag(float deltaY, boolean touchUp) {
        if (selectedItem == null || (touchType != 1 && touchType != 6)) {
            if (deltaY > 0) {
                if (scrollOffset + deltaY < 0) {
                    scrollOffset += deltaY;
                } else {
                    scrollOffset = 0;
                }
            } else {
                if (-(scrollOffset + deltaY) < editParams.getBaseWidth()) {
                    scrollOffset += deltaY;
                } else {
                    scrollOffset = -editParams.getBaseWidth();
                }
            }
            // A second clamp so the offset stays in range even when baseWidth is zero or the delta
            // is exactly at a bound.
            if (scrollOffset > 0) {
                scrollOffset = 0;
            }
            if (-scrollOffset > editParams.getBaseWidth()) {
                scrollOffset = -editParams.getBaseWidth();
            }
            if (listener != null) {
                listener.onScrollChanged(true, Math.abs(scrollOffset / editParams.getBaseWidth()));
            }
            invalidate();
            return;
        } else {
            if (editMode) {
                return;
            }
            if (dragEnabled && longPressed == false) {
                //禁止拖拽调整时间轴
                invalidate();
                return;
            }
            if (touchType == 1) {
                if (touchUp) {
                    selectedItem.setPressed(false);
                    moveStartTime(deltaY);
                    if (listener != null) {
                        listener.onItemTimeChanged(touchUp, selectedItem.getTimeTxt());
                    }
                    invalidate();
                } else {
                    selectedItem.setPressed(true);
                    float startTime = selectedItem.toStartTime(deltaY);
                    if (startTime > editParams.getZoom()) {
                        startTime = editParams.getZoom();
                    }
                    if (startTime < 0) {
                        startTime = 0;
                    }
                    selectedItem.getTimeTxt().setStartTime(startTime);
                    selectedItem.layoutRects();
                    if (listener != null) {
                        listener.onItemTimeChanged(touchUp, selectedItem.getTimeTxt());
                    }
                    invalidate();
                }
            } else if (touchType == 6) {
                //改变结束时间
                clampEndTime(deltaY);
                // A manual end-time edit turns off automatic end updates for this item, so
                // moveStartTime will no longer trim its end to a following item's start unless the
                // two overlap.
                selectedItem.getTimeTxt().getShotImage().setAutoUpdateEndTime(false);
                selectedItem.layoutRects();
                if (listener != null) {
                    listener.onItemTimeChanged(touchUp, selectedItem.getTimeTxt());
                }
            }
            invalidate();
        }
    }

    /**
     * Applies the final start time and keeps neighbours consistent. It scans the ordered list for
     * the last item starting before the new start and the first starting after it; items with an
     * equal start are skipped. It then fixes the item's own end, trims the previous item's end
     * when they overlap or that item auto-updates, and moves the item into its new list position.
     */
    private void moveStartTime(float deltaY) {
        if (selectedItem != null && touchType == 1 && (!dragEnabled || longPressed)) {
            //修改开始时间
            float startTime = selectedItem.toStartTime(deltaY);
            TxtTimeLineItem lastItem = null;
            TxtTimeLineItem nextItem = null;

            int lastIndex = -1;
            int nextIndex = -1;
            // With a single item there are no neighbours, so the final else branch handles it.
            int size = items.size();
            if (size > 1) {
                for (int i = 0; i < size; i++) {
                    TxtTimeLineItem item = items.get(i);
                    if (item != selectedItem) {
                        if (item.getTimeTxt().getStartTime() < startTime) {
                            lastIndex = i;
                            lastItem = item;
                            continue;
                        }
                        if (item.getTimeTxt().getStartTime() > startTime) {
                            nextIndex = i;
                            nextItem = item;
                            break;
                        }
                    }
                }
            }

            //移动后如果前面的item时间轴比结束时间大，同步修改前面的时间轴
            if (lastIndex != -1 && nextIndex != -1) {
                //如果比后一项开始时间还大，结束时间往后推
                if (selectedItem.getTimeTxt().getEndTime() <= startTime
                        || selectedItem.getTimeTxt().getEndTime() > nextItem.getTimeTxt().getStartTime()) {
                    selectedItem.getTimeTxt().setEndTime(nextItem.getTimeTxt().getStartTime());
                }
                if (lastItem.getTimeTxt().getEndTime() > startTime || lastItem.getTimeTxt().getShotImage().isAutoUpdateEndTime()) {
                    lastItem.getTimeTxt().setEndTime(startTime);
                }
                if (editIndex < lastIndex) {
                    reorderItem(lastIndex, editIndex);
                } else if (editIndex > nextIndex) {
                    reorderItem(lastIndex, editIndex);
                }
                lastItem.layoutRects();
            } else if (nextIndex != -1) {
                //如果结束时间比后一个开始时间还大，结束时间需要往前移
                if (selectedItem.getTimeTxt().getEndTime() <= startTime
                        || selectedItem.getTimeTxt().getEndTime() > nextItem.getTimeTxt().getStartTime()) {
                    selectedItem.getTimeTxt().setEndTime(nextItem.getTimeTxt().getStartTime());
                }
                if (editIndex > nextIndex) {
                    reorderItem(-1, editIndex);
                }
            } else if (lastIndex != -1) {
                //如果结束时间不大于自己的开始时间，结束时间设为最大
                if (selectedItem.getTimeTxt().getEndTime() <= startTime) {
                    selectedItem.getTimeTxt().setEndTime(editParams.getZoom());
                }
                if (lastItem.getTimeTxt().getEndTime() > startTime || lastItem.getTimeTxt().getShotImage().isAutoUpdateEndTime()) {
                    lastItem.getTimeTxt().setEndTime(startTime);
                }
                if (editIndex < lastIndex) {
                    reorderItem(lastIndex, editIndex);
                }
                lastItem.layoutRects();
            } else {
                //如果结束时间不大于自己的开始时间，结束时间设为最大
                if (selectedItem.getTimeTxt().getEndTime() <= startTime) {
                    selectedItem.getTimeTxt().setEndTime(editParams.getZoom());
                }
            }
            selectedItem.getTimeTxt().setStartTime(startTime);
            selectedItem.layoutRects();
        }
    }

    /**
     * Syncs the item highlight with longPressed and redraws only when the state actually changes.
     */
    private void applyPressState() {
        if (selectedItem != null && selectedItem.isHighlighted() != longPressed) {
            selectedItem.setHighlighted(longPressed);
            invalidate();
        }
    }


    /**
     * Moves selectedItem so that it follows the item at newIndex, or to the front when newIndex is
     * -1, then reports the move. The insert index differs by direction because removal shifts
     * later items down by one. Example: in [A,B,C,D], moving A (0) after C (2) removes A and
     * inserts at 2, giving [B,C,A,D].
     */
    private void reorderItem(int newIndex, int oldIndex) {
        //将选中项移动到新位置
        if (newIndex == -1) {
            items.remove(selectedItem);
            items.add(0, selectedItem);
            if (listener != null) {
                listener.onItemMoved(oldIndex, 0);
            }
        } else if (oldIndex > newIndex) {
            items.remove(selectedItem);
            items.add(newIndex + 1, selectedItem);
            if (listener != null) {
                listener.onItemMoved(oldIndex, newIndex + 1);
            }
        } else if (oldIndex < newIndex) {
            items.remove(selectedItem);
            items.add(newIndex, selectedItem);
            if (listener != null) {
                listener.onItemMoved(oldIndex, newIndex);
            }
        }
    }

    /**
     * Renders only the first character of text, centred, onto a mutable copy of the bitmap and
     * returns the copy. text must be non-null, since its length is read outside the try block. Any
     * failure inside the block returns null, for example a colour string that Color.parseColor
     * rejects with IllegalArgumentException.
     */
    public Bitmap drawTextOnBitmap(Bitmap bitmap,
                                   String text, String color) {

        if (text.length() > 1) {
            text = text.substring(0, 1);
        }

        try {
            float density = getResources().getDisplayMetrics().density;

            int textSize = (int) (12 * density);

            Bitmap.Config bitmapConfig =
                    bitmap.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            bitmap = bitmap.copy(bitmapConfig, true);

            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            int tableTextColor = Color.parseColor(color);
            paint.setColor(tableTextColor);
            paint.setTextSize(textSize);
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Vertical centring: half the bitmap height, moved down by half the font's full height
            // less its descent, puts the glyph box in the middle.
            int baseline = bitmap.getHeight() / 2 - fm.descent + (fm.bottom - fm.top) / 2;
            canvas.drawText(text,
                    (bitmap.getWidth() - bounds.width()) / 2, baseline, paint);
            canvas.restore();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Converts the scroll distance into timeline units by dividing by four units' width. It
     * returns -1 before setTextBeans has created the metrics.
     */
    public float getCurOffsetTime() {
        if (editParams != null) {
            return Math.abs(scrollOffset / (editParams.getUnit() * 4));
        } else {
            return -1.0f;
        }
    }

    public TxtTimeLineMetrics getParams() {
        return editParams;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#1D2432"));
        if (rulerDrawer != null) {
            rulerDrawer.draw(canvas, scrollOffset);
        }
        if (progressDrawer != null) {
            progressDrawer.draw(canvas, scrollOffset);
        }
        // Items are drawn in list order, so later items lie on top; ACTION_DOWN hit-tests in
        // reverse so the topmost item wins.
        for (TxtTimeLineItem item : items) {
            item.draw(canvas, scrollOffset);
        }
    }

    public TimeEditView(Context context) {
        super(context);
        initResources(context);
    }

    public TimeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public TimeEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredWidth();
        getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nothing can be hit or scrolled until setTextBeans has supplied the metrics.
        if (editParams == null) {
            return false;
        }
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                for (int i = items.size() - 1; i >= 0; i--) {
                    TxtTimeLineItem item = items.get(i);
                    if (item.hitTest(event.getX(), event.getY(), scrollOffset) > 0) {
                        touchType = item.hitTest(event.getX(), event.getY(), scrollOffset);
                        selectedItem = item;
                        editIndex = i;
                        break;
                    }
                }
                lastTouchY = y;
                if (dragEnabled && (touchType == 1 || touchType == 6)) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                // Returns true on ACTION_DOWN so the view keeps receiving the move and up events
                // of this gesture.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Only once movement since the press reaches touchSlop does the gesture become a
                // drag. From then on each move passes the delta since the previous event and
                // resets lastTouchY, so the deltas add up to the total movement.
                float dy = y - lastTouchY;
                if (touchState == 1 || touchState == 3) {
                    if (Math.abs(dy) >= touchSlop) {
                        touchState = 2;
                        lastTouchY = y;
                        removeCallbacks(longPressRunnable);
                    }
                } else if (touchState == 2) {
                    handleDrag(dy, false);
                    lastTouchY = y;
                    removeCallbacks(longPressRunnable);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchState == 2) {
                    handleDrag(y - lastTouchY, true);
                }
                lastTouchY = 0;
                // A release with no drag and no long press on a hit item counts as a click and
                // reports the hit region, index and bean.
                if (touchState == 1 && selectedItem != null && longPressed == false) {
                    if (listener != null) {
                        listener.onItemClicked(touchType, editIndex, selectedItem.getTimeTxt());
                    }
                }
                // All gesture state is reset here, so the next ACTION_DOWN starts clean;
                // applyPressState then clears the highlight.
                longPressed = false;
                removeCallbacks(longPressRunnable);
                applyPressState();
                touchState = 1;
                selectedItem = null;
                editIndex = -1;
                touchType = -1;
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Marks every current item as selected or not; items built later by setTextBeans also take
     * this state.
     */
    public void setEditMode(boolean check) {
        this.editMode = check;
        if (items != null) {
            for (TxtTimeLineItem item : items) {
                item.setSelected(check);
            }
            invalidate();
        }
    }

    public void setEventListener(OnTimeEditListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the progress marker and scrolls so the view follows it; percent 0.25 with baseWidth
     * 1000 gives an offset of -250. It does nothing before setTextBeans has created
     * progressDrawer.
     */
    public void setMuiscProgress(float percent) {
        if (progressDrawer != null) {
            progressDrawer.setProgress(percent);
            scrollOffset = -percent * editParams.getBaseWidth();
            invalidate();
        }
    }

    /**
     * Read only in setTextBeans, so it takes effect on items built by the next call.
     */
    public void setShowEditRole(boolean show) {
        this.showRole = show;
    }

    /**
     * Replaces all items. Old thumbnails are recycled, and a fresh TxtTimeLineMetrics is built
     * from maxTimeS and shared by the ruler, the progress drawer and every item. A bean with a
     * non-empty role description gets an icon with the first character of that description drawn
     * in the style's colour; other beans get the plain role icon.
     */
    public void setTextBeans(List<TimeTxtBean> beans, float maxTimeS, boolean canDrag) {
        if (items != null && items.size() > 0) {
            for (TxtTimeLineItem item : items) {
                item.recycleThumb();
            }
            items.clear();
        }
        editParams = new TxtTimeLineMetrics(maxTimeS);
        rulerDrawer = new TimeRulerDrawer();
        rulerDrawer.setConfig(editParams);
        progressDrawer = new TxtProgressDrawer();
        progressDrawer.setLayout(editParams);
        for (TimeTxtBean bean : beans) {
            if (bean.getShotImageTextStyle().getRoleImageTextStyle() != null && !TextUtils.isEmpty(bean.getShotImageTextStyle().getRoleImageTextStyle().getRoleDesc())) {
                roleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_time_txt_role_bg);
                roleIcon = drawTextOnBitmap(roleIcon, bean.getShotImageTextStyle().getRoleImageTextStyle().getRoleDesc(), bean.getShotImageTextStyle().getColor());
            } else {
                roleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_time_role);
            }
            TxtTimeLineItem item = new TxtTimeLineItem(editParams, bean, normalBg, pressBg,
                    modeIcon, deleteIcon, addIcon, lineIcon, endIcon, toEditIcon, roleIcon, showRole);
            item.setSelected(editMode);
            items.add(item);
        }
        dragEnabled = canDrag;
        invalidate();
    }

    /**
     * Callbacks for edits. Indexes refer to positions in the item list, which matches the bean
     * order passed to setTextBeans until items are moved.
     */
    public interface OnTimeEditListener {

        void onItemClicked(int type, int index, TimeTxtBean bean);

        /**
         * end is true only for the update sent when the finger is released; while dragging, it is
         * called with false.
         */
        void onItemTimeChanged(boolean end, TimeTxtBean bean);

        void onScrollChanged(boolean end, float percent);

        /**
         * Sent after the list is reordered so the caller can move its own data the same way.
         */
        void onItemMoved(int oldIndex, int newIndex);

    }
}

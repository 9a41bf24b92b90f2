/*
 * A custom View that keeps an ordered list of FaceTextBaseController items, draws them back to
 * front and turns single-finger touches into select, drag, zoom, rotate, delete, set-top, add-one,
 * lock, choose, mirror and double-click actions. On ACTION_DOWN it hit-tests the selected item's
 * controls, or every item from the top down when nothing is selected, and arms a touch mode, often
 * through a short Handler delay. ACTION_MOVE applies drag, zoom or rotate, and ACTION_UP fires the
 * listener that matches the final mode. The touch mode, the last touch point and the zoom start
 * values are state shared across these events and the Handler callbacks.
 */
package com.brareto.changeface.textScene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.anima.model.ShotImageTextStyle;

import java.util.ArrayList;

public class FaceTextStickerView extends View {
    /**
     * Null means nothing is selected; only this item gets control hit tests and move updates.
     */
    private FaceTextBaseController currentTextController;
    // 记录当前的操作状态
    private int touchMode = TOUCH_MODE_NULL;
    /**
     * In drag mode this is the previous touch point; in rotate mode it starts at the rotate
     * handle's center, so the first move offset is measured from there.
     */
    private float lastTouchX = 0, lastTouchY = 0;
    private Paint guideLinePaint;

    //X,Y中线提示
    private boolean centerXAligned = false;
    private boolean centerYAligned = false;

    /**
     * Captured on each draw, so getCanvasWidth returns 0 until the first onDraw.
     */
    private int canvasWidth = 0;
    /**
     * 存放所有的控制器
     */
    private ArrayList<FaceTextBaseController> controllers = new ArrayList<FaceTextBaseController>();
    /**
     * Touch point and helper box width taken on the zoom DOWN; they stay fixed for the whole
     * gesture, so updateZoom scales against the gesture start rather than per event.
     */
    private float zoomStartX;//缩放箭头的数据保存
    private float zoomStartY;
    private float zoomStartWidth;
    private Paint dashLinePaint;
    /**
     * Drawn only when at least two items exist, from the layout point of the first to that of the
     * second.
     */
    private boolean showDashLine = false;//显示虚线
    // 空操作
    private static final int TOUCH_MODE_NULL = 2;
    // 拖动字
    private static final int TOUCH_MODE_TEXT_DRAG = 3;
    // 缩放
    private static final int TOUCH_MODE_TEXT_ZOOM = 8;
    // 删除
    private static final int TOUCH_MODE_TEXT_EDIT = 5;
    // 查看字
    private static final int TOUCH_MODE_TEXT_VIEW = 7;
    //旋转缩放
    private static final int TOUCH_MODE_TEXT_DEL = 6;
    //置顶
    private static final int TOUCH_MODE_TEXT_ADD = 9;
    //双击
    private static final int TOUCH_MODE_TEXT_DOUBLE_CLICK=10;
    //更换贴图
    private static final int TOUCH_MODE_TEXT_CHOOSE=11;
    //添加一个
    private static final int TOUCH_MODE_TEXT_ADD_SAME_FORMAT=12;
    //锁定文字
    private static final int TOUCH_MODE_TEXT_LOCK=13;
    /**
     * Handler on the looper of the thread that builds the view. Every delayed mode change goes
     * through it, and removeCallbacksAndMessages(null) cancels all of them at once, so a new DOWN
     * or any UP drops pending mode switches.
     */
    private Handler handler=new Handler();

    /**
     * Set on each DOWN. For a locked item it ends up as the help box state from before the tap;
     * after the hit tests a locked item gets this state back and is deselected when it is false.
     */
    private boolean restoreHelpBox=true;//锁定时帮助框要还原的显示状态
    private ItemClickListener singleClickListener;
    private ItemClickListener doubleClickListener;
    private ItemClickListener chooseClickListener;
    private HelperBoxListener helperBoxListener;
    /**
     *是否自动刷新，如果是自己刷新的话，
     * 但如果仅仅是addController就不会刷新，
     * 则可以手动刷新
     */
    private boolean autoRefresh=true;

    /**
     * Once true, onDraw draws nothing more, and no method sets it back.
     */
    private boolean released = false; // 表示视图是否已经被释放

    public FaceTextStickerView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initPaints();
    }

    public FaceTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initPaints();
    }

    public FaceTextStickerView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initPaints();
    }

    /**
     * Both paints use the same color. The dash line draws 12 px on and 8 px off at width 4; the
     * guide lines draw at width 2.
     */
    private void initPaints() {
        guideLinePaint = new Paint();
        guideLinePaint.setColor(Color.parseColor("#FA3297"));
        guideLinePaint.setStrokeWidth(2);
        dashLinePaint =new Paint();
        dashLinePaint.setColor(Color.parseColor("#FA3297"));
        dashLinePaint.setStyle(Paint.Style.STROKE);
        PathEffect pt=new DashPathEffect(new float[]{12,8},0);//绘制虚线
        dashLinePaint.setPathEffect(pt);
        dashLinePaint.setStrokeWidth(4);
        dashLinePaint.setAntiAlias(true);
    }

    /**
     * 增加一个Controller
     */
    public void addController(final FaceTextBaseController textController) {
        // Hides the previous selection's box, then selects the new item. Appending puts it last,
        // which means drawn on top and tested first. No invalidate is requested here; with
        // autoRefresh on, the running redraw loop shows it.
        if(this.currentTextController!=null){
            this.currentTextController.showHelpBox(false);
        }
        this.currentTextController=textController;//设定新的根控制点
        currentTextController.showHelpBox(true);//显示帮助框
        controllers.add(textController);
    }

    public void clearAll() {
        currentTextController = null;
        controllers.clear();
        invalidate();
    }

    /**
     * Unlike clearAll, this requests no redraw.
     */
    public void clearSelection() {
        if (currentTextController!=null){
            currentTextController.showHelpBox(false);
            currentTextController = null;
        }
    }

    public void moveController(FaceTextBaseController textController, float offsetX, float offsetY) {
        if (textController != null) {
            // Alignment is checked before the offset is applied, so the guide lines reflect the
            // position from before this move event; they stay on until UP clears them.
            centerXAligned = textController.detectInCenterX(getWidth());
            centerYAligned = textController.detectInCenterY(getHeight());
            textController.updateLayoutPos(offsetX, offsetY, getWidth(), getHeight());
        }
        invalidate();

    }

    public void notifyDoubleClick(FaceTextBaseController textController) {
        if (doubleClickListener != null) {
            doubleClickListener.onItemClick(this, textController);
        }
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public FaceTextBaseController getCurrentTextController() {
        return currentTextController;
    }

    /**
     * Index in draw order, so the topmost item has the largest index; -1 when nothing is selected.
     */
    public int getSelectId() {
        if (currentTextController != null) {
            final int c = controllers.indexOf(currentTextController);
            return c;
        } else {
            return -1;
        }
    }

    public ArrayList<FaceTextBaseController> getmTextControllers() {
        return controllers;
    }

    /**
     * Marks the view released before releasing the items, so onDraw stops drawing; the items stay
     * in the list.
     */
    public void release() {
        released = true;
        for (FaceTextBaseController controller : controllers) {
            controller.release();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (released) {
            return;
        }
        // Adds anti-aliasing and bitmap filtering to every paint used in this draw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 画线
        if (centerXAligned) {
            canvas.drawLine(getWidth() / 2.0F, 0, getWidth() / 2.0F, getHeight(), guideLinePaint);
        }
        if (centerYAligned) {
            canvas.drawLine(0, getHeight() / 2.0F, getWidth(), getHeight() / 2.0F, guideLinePaint);
        }
        // List order is draw order: later items paint over earlier ones, which matches the reverse
        // scan the hit tests use.
        for (final FaceTextBaseController textController : controllers) {
            if (released) {
                return;
            }
            // Null entries are skipped, and so are lock-and-hide items unless they are temporarily
            // shown.
            if(textController!=null && (!textController.isLockAndHide() || textController.isTempShow())){
                textController.onDraw(canvas);
            }
        }
        canvasWidth = getWidth();
        // The casts require the first two items to be FaceStandardController whenever the dash
        // line is on; any other type throws ClassCastException.
        if (showDashLine && controllers.size()>=2){
            canvas.drawLine(((FaceStandardController)controllers.get(0)).getLayoutX(),
                    ((FaceStandardController)controllers.get(0)).getLayoutY(),
                    ((FaceStandardController)controllers.get(1)).getLayoutX(),
                    ((FaceStandardController)controllers.get(1)).getLayoutY(),
                    dashLinePaint);
        }
        // With autoRefresh on, each draw requests the next one, so the view redraws all the time;
        // with it off, callers must invalidate themselves.
        if (autoRefresh) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // b starts as the default View result and becomes true when a DOWN hits an item or a
        // control; a DOWN that returns false does not receive the rest of the gesture.
        boolean b = super.onTouchEvent(event);
        // getAction is not masked, so the pointer-down and pointer-up events of extra fingers
        // carry an index and match no case.
        final int action = event.getAction();
        final float touchX = event.getX();
        final float touchY = event.getY();
        //"判断点击"流程开始
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (this.currentTextController == null) {//之前没有选中任何一个的话
                    // Scans from the end so the topmost item wins where boxes overlap. Dragging
                    // starts only when the posted callback runs after 100 ms; moves before that do
                    // nothing.
                    for (int i = controllers.size() - 1; i >= 0; i--) { //从后往前遍历，先顶部的建议选中，然后再考虑底部的
                        final FaceTextBaseController tc = controllers.get(i);
                        if (tc.detectInHelpBox(touchX, touchY)) {
                            // Remembers whether this item's box was already showing, for the lock
                            // step below.
                            restoreHelpBox=tc.getShowHelpBoxStatus();
                            tc.showHelpBox(true);
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    touchMode= TOUCH_MODE_TEXT_DRAG;
                                }
                            }, 100);
                            lastTouchX = touchX;
                            lastTouchY = touchY;
                            this.currentTextController=tc;
                            b = true;
                            break;
                        }
                    }
                } else {
                   // True for any unlocked item; for a locked one, whether its help box is shown
                   // right now.
                   restoreHelpBox= !currentTextController.isLock()||currentTextController.getShowHelpBoxStatus();
                    // Controls are tried in this fixed order. Every branch except the lock control
                    // and the final fallback needs the item to be unlocked, so a locked item
                    // answers only to its lock control.
                    if (!currentTextController.isLock() && currentTextController.detectInDelete(touchX, touchY)) {
                        currentTextController.showHelpBox(true);
                        // Delete is armed at once and disarmed after 200 ms, so only a quick tap
                        // deletes; a longer press lets UP fall through as a plain tap.
                        touchMode = TOUCH_MODE_TEXT_EDIT;
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                touchMode = TOUCH_MODE_NULL;
                            }
                        }, 200);
                        b = true;
                    } else if (!currentTextController.isLock() && currentTextController.detectInSetTop(touchX, touchY)) {
                        currentTextController.showHelpBox(true);
                        // The posted callback keeps the same mode, so set-top fires on UP however
                        // long the press lasts.
                        touchMode = TOUCH_MODE_TEXT_ADD;
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                touchMode = TOUCH_MODE_TEXT_ADD;
                            }
                        }, 200);
                        b = true;
                    } else if (!currentTextController.isLock() && currentTextController.detectInRotate(touchX, touchY)) {
                        // Rotate offsets are measured from the rotate handle's center, not from
                        // where the finger landed. ACTION_MOVE treats the DEL mode as
                        // rotate-and-zoom.
                        lastTouchX = currentTextController.getRotateDstRect().centerX();
                        lastTouchY = currentTextController.getRotateDstRect().centerY();
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                touchMode = TOUCH_MODE_TEXT_DEL;
                            }
                        }, 100);
                        b = true;
                        //更换贴图
                    } else if (!currentTextController.isLock() && currentTextController.detectInChoose(touchX, touchY)) {
                        // Choose also seeds the last point from the rotate handle's center. No
                        // move branch handles this mode; UP calls chooseClickListener.
                        lastTouchX = currentTextController.getRotateDstRect().centerX();
                        lastTouchY = currentTextController.getRotateDstRect().centerY();
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                touchMode = TOUCH_MODE_TEXT_CHOOSE;
                            }
                        }, 100);
                        b = true;
                    } else if (!currentTextController.isLock() && currentTextController.detectInHelpBox(touchX, touchY)) {
                        currentTextController.showHelpBox(true);
                        lastTouchX = touchX;
                        lastTouchY = touchY;
                        handler.removeCallbacksAndMessages(null);
                        // The previous tap's UP leaves VIEW in place for 200 ms. Example: the
                        // first tap lifts within 100 ms, so the mode stays VIEW; a second DOWN
                        // inside the box 150 ms later finds VIEW and switches to DOUBLE_CLICK,
                        // whose UP calls the double-click listener.
                        if (touchMode == TOUCH_MODE_TEXT_VIEW) {
                            touchMode = TOUCH_MODE_TEXT_DOUBLE_CLICK;
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    touchMode = TOUCH_MODE_NULL;
                                }
                            }, 200);
                        } else {
                            // First tap: the mode is VIEW for now and becomes a drag if the finger
                            // is still down after 100 ms; an UP before that cancels the callback
                            // and keeps VIEW.
                            touchMode = TOUCH_MODE_TEXT_VIEW;
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    touchMode = TOUCH_MODE_TEXT_DRAG;
                                }
                            }, 100);
                        }
                        b = true;
                    } else if (!currentTextController.isLock() && currentTextController.detectInZoom(touchX, touchY)) {
                        // lastTouch is set to the zoom handle's center, but the zoom updates use
                        // the zoomStart values taken from the real touch point.
                        lastTouchX = currentTextController.getZoomDstRect().centerX();
                        lastTouchY = currentTextController.getZoomDstRect().centerY();
                        zoomStartX = touchX;
                        zoomStartY = touchY;
                        zoomStartWidth = currentTextController.getTextRectWidth();
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                touchMode = TOUCH_MODE_TEXT_ZOOM;
                            }
                        }, 100);
                        b = true;
                    } else if (!currentTextController.isLock() && currentTextController.detectInMirror(touchX, touchY)) {
                        // Mirror acts at once on DOWN: the content is mirrored, the flag toggled
                        // and the single-click listener told. The touch mode and b stay as they
                        // were.
                        currentTextController.mirrorContent();
                        currentTextController.setMirror(!currentTextController.isMirror());
                        if (singleClickListener!=null){
                            singleClickListener.onItemClick(this,currentTextController);
                        }
                    } else if(!currentTextController.isLock() && currentTextController.detectInAddOne(touchX, touchY)){
                        currentTextController.showHelpBox(true);
                        // As with set-top, the mode stays armed until UP.
                        touchMode = TOUCH_MODE_TEXT_ADD_SAME_FORMAT;
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                touchMode = TOUCH_MODE_TEXT_ADD_SAME_FORMAT;
                            }
                        }, 200);
                        b = true;

                    }else if(currentTextController.isLock() && currentTextController.detectInLocked(touchX, touchY)){
                        currentTextController.showHelpBox(true);
                        // The lock mode also stays armed until UP, and the locked-item step below
                        // leaves it alone.
                        touchMode = TOUCH_MODE_TEXT_LOCK;
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                               touchMode = TOUCH_MODE_TEXT_LOCK;
                            }
                        }, 100);
                        b = true;

                    }
                    else {
                        boolean hasChange = false;//判断有没有命中帮助框
                        // Fallback when no control was hit: look for an item under the finger,
                        // topmost first. On a hit, that item becomes selected and draggable after
                        // 100 ms.
                        for (int i = controllers.size() - 1; i >= 0; i--) {
                            final FaceTextBaseController sc = controllers.get(i);
                            if (sc.detectInHelpBox(touchX, touchY)) {
                                sc.showHelpBox(true);
                                currentTextController.showHelpBox(false);
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        touchMode = TOUCH_MODE_TEXT_DRAG;
                                    }
                                }, 100);
                                lastTouchX = touchX;
                                lastTouchY = touchY;
                                currentTextController = sc;
                                b = true;
                                hasChange = true;
                                break;
                            }
                        }
                        // Tapping empty space deselects on DOWN and tells the single-click
                        // listener with null.
                        if (!hasChange) {//没命中，取消选中
                            currentTextController.showHelpBox(false);
                            currentTextController = null;
                            if (singleClickListener!=null){
                                singleClickListener.onItemClick(this,null);
                            }
                        }
                    }
                }
                //"判断点击"流程结束
                if (currentTextController!=null){
                    // A locked item hit anywhere but its lock control gets the mode forced to
                    // NULL. The posted reset runs after any drag switch posted above with the same
                    // 100 ms delay, so no drag can start.
                    if (currentTextController.isLock()&&touchMode!=TOUCH_MODE_TEXT_LOCK){
                        touchMode=TOUCH_MODE_NULL;
                        currentTextController.showHelpBox(true);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                touchMode = TOUCH_MODE_NULL;
                            }
                        }, 100);
                    }
                    // Example: with nothing selected, a tap lands on a locked item whose box was
                    // hidden. restoreHelpBox is false, so the box is hidden again and the
                    // selection cleared.
                    if (currentTextController.isLock()){
                        currentTextController.showHelpBox(restoreHelpBox);
                        if (!restoreHelpBox){
                            currentTextController=null;
                        }
                    }
                }
                invalidate();
                break;
            // Each move uses the mode set at DOWN or by a callback that has run; other modes
            // ignore movement.
            case MotionEvent.ACTION_MOVE:
                //"接收移动"流程开始
                if (touchMode == TOUCH_MODE_TEXT_DRAG) {
                    touchMode = TOUCH_MODE_TEXT_DRAG;
                    // Drag offsets are per event: last (100,200) and now (104,195) move the item
                    // by (4,-5).
                    final float offsetX = touchX - lastTouchX;
                    final float offsetY = touchY - lastTouchY;
                    moveController(currentTextController, offsetX, offsetY);
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                } else if (touchMode == TOUCH_MODE_TEXT_ZOOM) {
                    touchMode = TOUCH_MODE_TEXT_ZOOM;
                    if (currentTextController != null) {
                        currentTextController.updateZoom(touchX, touchY,
                                zoomStartX, zoomStartY, zoomStartWidth);
                    }
                    invalidate();
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                } else if (touchMode == TOUCH_MODE_TEXT_DEL) {
                    touchMode = TOUCH_MODE_TEXT_DEL;
                    final float offsetX = touchX - lastTouchX;
                    final float offsetY = touchY - lastTouchY;
                    if (currentTextController != null) {
                        currentTextController.updateRotateAndZoom(offsetX, offsetY);
                    }
                    invalidate();
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                }

                //"接收移动"流程结束
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                //"判断抬手"流程开始
                handler.removeCallbacksAndMessages(null);
                // Pending switches were just cancelled. A cancel also clears the mode so no action
                // fires, yet the single-click listener below still runs because the mode ends as
                // NULL.
                if (action == MotionEvent.ACTION_CANCEL) {
                    touchMode = TOUCH_MODE_NULL;
                }
                if (touchMode == TOUCH_MODE_TEXT_EDIT) {
                    // A FacePhotoController of TITLE type is emptied and re-edited instead of
                    // removed; any other item is taken out of the list. The listener gets the item
                    // either way, and then the selection is cleared.
                    if(currentTextController instanceof FacePhotoController){
                        ShotImageTextStyle textStyle=((FacePhotoController)currentTextController).getTextStyle();
                        if(ShotImageTextStyle.Type.TITLE.equals(textStyle.getType())){
                            textStyle.setPhotoDesc("");
                            textStyle.setWordStyles(new ArrayList<>());
                            ((FacePhotoController)currentTextController).edit(textStyle,((FacePhotoController)currentTextController).getmTextAlign());
                        }else{
                            controllers.remove(currentTextController);
                        }
                    }else {
                        controllers.remove(currentTextController);
                    }
                    if (helperBoxListener!=null){
                        helperBoxListener.onDeleteClick(currentTextController);
                    }
                    currentTextController = null;
                    touchMode = TOUCH_MODE_NULL;
                } else if (touchMode == TOUCH_MODE_TEXT_ADD) {//置顶
                    if (helperBoxListener!=null){
                        helperBoxListener.onSetTopClick(currentTextController);
                    }
                    // The listener is told before the item moves to the end of the list.
                    setCurrentTop();
                    touchMode = TOUCH_MODE_NULL;
                } else if (touchMode == TOUCH_MODE_TEXT_VIEW) {
                    // VIEW survives UP for 200 ms, the window in which the next DOWN counts as a
                    // double click.
                    touchMode = TOUCH_MODE_TEXT_VIEW;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            touchMode = TOUCH_MODE_NULL;
                        }
                    }, 200);
                } else if (touchMode == TOUCH_MODE_TEXT_CHOOSE) {
                    if (chooseClickListener!=null){
                        chooseClickListener.onItemClick(this,currentTextController);
                    }
                    touchMode = TOUCH_MODE_NULL;
                } else if (touchMode == TOUCH_MODE_TEXT_DOUBLE_CLICK) {
                    //双击
                    notifyDoubleClick(currentTextController);
                    // The mode ends as NULL, so the single-click listener below also fires for the
                    // same item.
                    touchMode = TOUCH_MODE_NULL;
                }else if(touchMode==TOUCH_MODE_TEXT_ADD_SAME_FORMAT){
                    if (helperBoxListener!=null){
                        helperBoxListener.onAddOneClick(currentTextController);
                    }
                    touchMode=TOUCH_MODE_NULL;
                }else if(touchMode==TOUCH_MODE_TEXT_LOCK){
                    if (helperBoxListener!=null){
                        helperBoxListener.onLockClick(currentTextController);
                    }
                    touchMode=TOUCH_MODE_NULL;
                }else {
                    touchMode = TOUCH_MODE_NULL;
                }
                // Guide lines show only while a finger is down.
                centerXAligned = false;
                centerYAligned = false;
                if (singleClickListener!=null){
                    // Every branch above leaves NULL or VIEW, so this fires on each UP or cancel
                    // with the current selection, which may be null.
                    if (touchMode==TOUCH_MODE_NULL||touchMode==TOUCH_MODE_TEXT_VIEW){
                        singleClickListener.onItemClick(this,currentTextController);
                    }
                }
                invalidate();
                b = false;
                //"判断抬手"流程结束
                break;
            }
        }
        return b;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setChangedAfterSave(boolean changed) {

    }

    /**
     * Moving the item to the end makes it drawn last and hit-tested first; an item already last is
     * left alone.
     */
    public void setCurrentTop() {
        if (currentTextController!=null){
            int index = controllers.indexOf(currentTextController);
            if (index < controllers.size() - 1) {
                controllers.remove(currentTextController);
                controllers.add(currentTextController);
            }
        }
    }

    public void setOnChooseClickListener(ItemClickListener chooseClickListener) {
        this.chooseClickListener = chooseClickListener;
    }

    public void setOnDoubleClickListener(ItemClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    public void setOnHelperBoxClickListener(HelperBoxListener helperBoxListener) {
        this.helperBoxListener = helperBoxListener;
    }

    public void setOnSingleClickListener(ItemClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    /**
     * index must be within the list, or ArrayList.get throws; no redraw is requested.
     */
    public void setSelect(final int index) {
        if(this.currentTextController!=null){
            this.currentTextController.showHelpBox(false);
        }
        this.currentTextController=controllers.get(index);
        this.currentTextController.showHelpBox(true);
    }

    public void setShowDashLine(boolean showDashLine) {
        this.showDashLine = showDashLine;
    }

    public void setSetInfoPic(boolean setInfoPic) {
    }

    public interface ItemClickListener {
        /**
         * 普通点击或者双击
         */
        void onItemClick(View parentView, FaceTextBaseController controller);
    }

    /**
     *帮助框的几个点击事件回调
     */
    public interface HelperBoxListener{
        /**
         * Called on UP after a press on the lock control; the item stays selected.
         */
        void onLockClick(FaceTextBaseController textController);
        /**
         * Called after the item has been removed or emptied, before the selection is cleared.
         */
        void onDeleteClick(FaceTextBaseController textController);
        /**
         * Called before the item moves to the end of the list.
         */
        void onSetTopClick(FaceTextBaseController textController);
        void onAddOneClick(FaceTextBaseController textController);
    }
}

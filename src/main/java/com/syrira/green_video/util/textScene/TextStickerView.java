/*
 * Hosts a stack of text and image scene elements in one view. It draws them in list order and
 * turns touches into select, move, zoom-and-rotate, delete, bring-to-front, edit, repick and
 * double-tap actions. The list end is the top: it is drawn last and hit-tested first. ACTION_DOWN
 * picks a controller and a touch mode, often through delayed Runnables on one Handler, so moving
 * starts only after the finger has been down for 100 ms. ACTION_MOVE applies the mode, and
 * ACTION_UP fires the listener the mode names.
 */
package com.syrira.green_video.util.textScene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.anima.model.ShotImageTextStyle;
import com.syrira.green_video.R;
import com.syrira.green_video.bean.TagTextInfoBean;

import java.util.ArrayList;

/**
 * 文字底层的view，ontouch和draw都在这里
 */

public class TextStickerView extends View {

    /**
     * The listener receives this view and the controller involved, which is null when a tap clears
     * the selection.
     */
    public interface OnItemClickListener2 {
        void onClick(View view, BaseTextScene controller);
    }

    /**
     * These callbacks fire on ACTION_UP in the delete, bring-to-front, copy and edit modes, each
     * receiving the controller it acted on.
     */
    public interface HelperBoxListener {
        void onControllerDeleted(BaseTextScene controller);

        void onControllerChanged(BaseTextScene controller);

        void onControllerCopy(BaseTextScene controller);

        void onControllerEdit(BaseTextScene textController);
    }

    private static final int TOUCH_MODE_MOVE_CONTROLLER_START = 3;
    private static final int TOUCH_MODE_MOVE_BK_START = 6;
    private static final int TOUCH_MODE_SINGLE_TAP = 7;
    private static final int TOUCH_MODE_ZOOM_AND_RATATION_START = 8;
    private static final int TOUCH_MODE_DELETE = 5;
    private static final int TOUCH_MODE_CHANGE_TOP = 9;
    private static final int TOUCH_MODE_REPICK = 11;
    private static final int TOUCH_MODE_NORMAL = 2;
    private static final int TOUCH_MODE_CHANGE_STATUS = 10;
    private static final int TOUCH_MODE_COPY = 12;
    private static final int TOUCH_MODE_EDIT = 13;
    /**
     * This is the current gesture state. It is set directly on ACTION_DOWN or by Runnables posted
     * to handler, read on ACTION_MOVE and ACTION_UP, and reset to NORMAL at the end of most
     * gestures.
     */
    private int touchMode = TOUCH_MODE_NORMAL;

    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private float touchDownX;
    private float touchDownY;
    /**
     * This holds the controller's rotation when a zoom-and-rotate gesture starts. It is passed
     * with the down point on every move, so setBounds receives the starting state rather than a
     * running delta.
     */
    private float touchStartRotation;
    private Paint borderPaint;

    /**
     * This is the width seen by the last onDraw, and stays 0 until the first draw.
     */
    private int canvasWidth = 0;

    /**
     * The list runs in draw order from bottom to top. Hit tests walk it from the end, so the
     * topmost element wins.
     */
    private ArrayList<BaseTextScene> textControllers = new ArrayList<>();

    /**
     * This is the selected controller, or null when none is selected. Most touch paths read it,
     * and getCurrentInfo requires it.
     */
    private BaseTextScene currentController;//选中状态的textController

    /**
     * 是否显示中线guidle
     */
    private boolean showVerticalGuide = false;
    private boolean showHorizontalGuide = false;

    /**
     * 是否画虚线
     */
    private boolean showDashLine = false;
    private Paint dashPaint;
    private boolean autoRefresh = true;

    /**
     * The handler is bound to the constructing thread's looper, and every delayed mode change goes
     * through it. removeCallbacksAndMessages(null) drops all pending changes, so only the most
     * recently scheduled one can land.
     */
    private Handler handler = new Handler();
    private OnItemClickListener2 singleClickListener;
    private OnItemClickListener2 doubleClickListener;
    private OnItemClickListener2 chooseClickListener;
    private HelperBoxListener helperBoxListener;
    /**
     * This is decided on ACTION_DOWN and applied after the switch. When it is false, a selected
     * element is deselected once the down has been handled.
     */
    private boolean keepSelected = true;
    private boolean drawingPaused = false;

    public TextStickerView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        initPaints();
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        initPaints();
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        initPaints();
    }


    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#f50d86"));
        borderPaint.setStrokeWidth(2);

        dashPaint = new Paint();
        dashPaint.setColor(getResources().getColor(R.color.colorAccent));
        dashPaint.setStyle(Paint.Style.STROKE);
        // This paint draws dashes of 12 px with gaps of 8 px, used for the line joining the first
        // two elements.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        dashPaint.setStrokeWidth(4);
        dashPaint.setAntiAlias(true);
    }

    /**
     * The previous selection is cleared first. The new controller then becomes the selected one
     * and, being appended, sits on top of the stack.
     */
    public void addTextController(BaseTextScene controller) {
        if (currentController != null) {
            currentController.setSelectable(false);
        }
        currentController = controller;
        currentController.setSelectable(true);
        textControllers.add(controller);
    }

    public void updateRichTextStyle(ShotImageTextStyle shotImageTextStyle, Paint.Align align) {
        // The instanceof check also rules out null, so nothing happens unless a rich-text element
        // is selected.
        if (currentController != null && currentController instanceof RichTextScene) {
            RichTextScene richTextScene = (RichTextScene) currentController;
            richTextScene.updateStyle(shotImageTextStyle, align);
        }
    }

    public void updateTagText(TagTextInfoBean desc1Bean, TagTextInfoBean desc2Bean, TagTextInfoBean desc3Bean,
                              ShotImageTextStyle subStyle1, ShotImageTextStyle subStyle2, ShotImageTextStyle subStyle3, String shotId) {
        if (currentController != null && currentController instanceof TagTextScene) {
            TagTextScene tagTextScene = (TagTextScene) currentController;
            tagTextScene.updateData(desc1Bean, desc2Bean, desc3Bean, subStyle1, subStyle2, subStyle3, shotId);
        }
    }

    public void moveController(BaseTextScene controller, float dx, float dy) {
        if (controller != null) {
            // The two boolean results from the controller switch the vertical and horizontal
            // center guides on or off for this step. The position then moves by dx, dy within the
            // view's size.
            boolean isBeyong = controller.onTouchDown(TextStickerView.this.getWidth());
            if (isBeyong) {
                showVerticalGuide = true;
            } else {
                showVerticalGuide = false;
            }
            boolean isHorizontalBeyong = controller.onTouchUp(TextStickerView.this.getHeight());
            if (isHorizontalBeyong) {
                showHorizontalGuide = true;
            } else {
                showHorizontalGuide = false;
            }
            controller.setPosition(dx, dy, getWidth(), getHeight());
        }
        invalidate();
    }

    public void notifyDoubleClick(BaseTextScene textController) {
        if (doubleClickListener != null) {
            doubleClickListener.onClick(this, textController);
        }
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    /**
     * 展示图片的size有多少
     */
    public int getCurPicSize() {
        // This counts unlocked elements. Together with getCurVideoSize, which counts locked ones,
        // the two always add up to getCurSize.
        int count = 0;
        for (BaseTextScene textController : textControllers) {
            if (!textController.isLocked()) {
                count++;
            }
        }
        return count;
    }


    public int getCurSize() {
        return textControllers.size();
    }

    public int getCurVideoSize() {
        int count = 0;
        for (BaseTextScene textController : textControllers) {
            if (textController.isLocked()) {
                count++;
            }
        }
        return count;
    }

    public TextControllerInfo getCurrentInfo() {
        // A controller must be selected first; with none selected, this throws
        // NullPointerException.
        return currentController.getInfo();
    }

    public BaseTextScene getCurrentTextController() {
        return currentController;
    }

    public ArrayList<TextControllerInfo> getRichTextControllerInfos() {
        ArrayList<TextControllerInfo> list = new ArrayList<>();

        for (BaseTextScene textController : textControllers) {
            if (textController instanceof RichTextScene) {
                list.add(textController.getInfo());
            }
        }
        return list;
    }

    public ArrayList<String> getRichTextList() {
        ArrayList<String> list = new ArrayList<>();

        for (BaseTextScene textController : textControllers) {
            if (textController instanceof RichTextScene) {
                list.add(((RichTextScene) textController).getText());
            }
        }
        return list;
    }

    public int getSelectId() {
        if (currentController != null) {
            // This is the selection's index in draw order, or -1 when nothing is selected.
            return textControllers.indexOf(currentController);
        }
        return -1;
    }

    public ArrayList<TextControllerInfo> getTextControllerInfos() {
        ArrayList<TextControllerInfo> list = new ArrayList<>();

        for (BaseTextScene textController : textControllers) {
            list.add(textController.getInfo());
        }
        return list;
    }

    public ArrayList<BaseTextScene> getmTextControllers() {
        // This returns the live list, so any change the caller makes reorders or removes drawn
        // elements directly.
        return textControllers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawingPaused) {
            return;
        }
        // This forces anti-aliasing and bitmap filtering onto every paint used in this draw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));


        if (showVerticalGuide) {
            // The guides run through the view's center. moveController turns them on while
            // dragging, and ACTION_UP turns them off.
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), borderPaint);
        }
        if (showHorizontalGuide) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, borderPaint);
        }

        for (BaseTextScene textController : textControllers) {
            if (drawingPaused) {
                return;
            }
            if (textController != null) {
                // Locked elements, the ones getCurVideoSize counts, are drawn only when they are
                // flipped.
                if (!textController.isLocked() || textController.isFlipped()) {
                    textController.draw(canvas);
                }
            }
        }

        canvasWidth = getWidth();

        // This joins the layout points of the two bottom-most elements and only runs when at least
        // two exist.
        if (showDashLine && textControllers.size() >= 2) {
            canvas.drawLine(((TextSceneBase) textControllers.get(0)).getLayoutX(), ((TextSceneBase) textControllers.get(0)).getLayoutY(),
                    ((TextSceneBase) textControllers.get(1)).getLayoutX(), ((TextSceneBase) textControllers.get(1)).getLayoutY(), dashPaint);
        }

        // Another frame is queued right away, so drawing loops for as long as autoRefresh stays
        // true. AnimatedImageController advances its movie frames only through these redraws.
        if (autoRefresh) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result starts as View's own handling and is set to true by the down branches that
        // take the gesture.
        boolean handled = super.onTouchEvent(event);
        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // With no selection, the topmost element under the finger is selected. Moving is
                // armed 100 ms later, so a tap shorter than that does not drag.
                if (currentController == null) {
                    for (int i = textControllers.size() - 1; i >= 0; i--) {
                        BaseTextScene sticker = textControllers.get(i);
                        if (sticker.onTouchMove(x, y)) {
                            // A hit on a non-empty element clears keepSelected, so if the element
                            // then reports selected, the block after the switch drops the
                            // selection again. An empty element stays selected.
                            if (!sticker.isEmpty()) {
                                keepSelected = false;
                            } else {
                                keepSelected = true;
                            }
                            sticker.setSelectable(true);
                            //移动前如果不是选中状态，延迟再改变touchmode，让其变成选中状态
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    touchMode = TOUCH_MODE_MOVE_CONTROLLER_START;
                                }
                            }, 100);
                            lastTouchX = x;
                            lastTouchY = y;
                            currentController = sticker;
                            handled = true;
                            break;
                        }
                    }
                } else {
                    //如果是选中状态，则要判断这个textcontroller是否是空状态
                    if (currentController.isSelected() && !currentController.isEmpty()) {
                        keepSelected = false;
                    } else {
                        keepSelected = true;
                    }

                    // The checks below run in order, and the first hit wins. All but the last two
                    // apply only while the current element is not selected.
                    if (!currentController.isSelected() && currentController.contains(x, y)) {
                        currentController.setSelectable(true);
                        //移动前如果不是选中状态，则要改变touchmode
                        touchMode = TOUCH_MODE_DELETE;
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                touchMode = TOUCH_MODE_NORMAL;
                            }
                        }, 200);
                        handled = true;
                    } else if (!currentController.isSelected() && currentController.onHover(x, y)) {
                        currentController.setSelectable(true);
                        //移动前如果不是选中状态，则要改变touchmode
                        touchMode = TOUCH_MODE_CHANGE_TOP;
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                touchMode = TOUCH_MODE_CHANGE_TOP;
                            }
                        }, 200);
                        handled = true;
                    } else if (!currentController.isSelected() && currentController.onPressStart(x, y)) {
                        lastTouchX = currentController.getBounds().centerX();
                        lastTouchY = currentController.getBounds().centerY();
                        // Modes armed only after 100 ms (background move here, repick and zoom
                        // below) are cancelled by ACTION_UP clearing the handler. A release before
                        // 100 ms therefore triggers none of them.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                touchMode = TOUCH_MODE_MOVE_BK_START;
                            }
                        }, 100);
                        handled = true;
                    } else if (!currentController.isSelected() && currentController.onSingleTap(x, y)) {
                        lastTouchX = currentController.getBounds().centerX();
                        lastTouchY = currentController.getBounds().centerY();
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                touchMode = TOUCH_MODE_REPICK;
                            }
                        }, 100);
                        handled = true;
                    } else if (!currentController.isSelected() && currentController.onTouchMove(x, y)) {
                        currentController.setSelectable(true);
                        lastTouchX = x;
                        lastTouchY = y;
                        handler.removeCallbacksAndMessages(null);
                        // This tracks taps. A first down here sets SINGLE_TAP and arms a move
                        // after 100 ms. If the finger lifts first, ACTION_UP keeps SINGLE_TAP for
                        // 200 ms. A second down in that window finds it, switches to
                        // CHANGE_STATUS, and its release reports a double click.
                        if (touchMode == TOUCH_MODE_SINGLE_TAP) {
                            touchMode = TOUCH_MODE_CHANGE_STATUS;

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    touchMode = TOUCH_MODE_NORMAL;
                                }
                            }, 200);
                        } else {
                            touchMode = TOUCH_MODE_SINGLE_TAP;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    touchMode = TOUCH_MODE_MOVE_CONTROLLER_START;
                                }
                            }, 100);
                        }
                        handled = true;
                    } else if (!currentController.isSelected() && currentController.onLongPress(x, y)) {
                        lastTouchX = currentController.getClipRect().centerX();
                        lastTouchY = currentController.getClipRect().centerY();
                        // The down point and starting rotation stay fixed for the whole gesture,
                        // and each move hands them to setBounds along with the current point.
                        touchDownX = x;
                        touchDownY = y;
                        touchStartRotation = currentController.getRotation();
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                touchMode = TOUCH_MODE_ZOOM_AND_RATATION_START;
                            }
                        }, 100);
                        handled = true;
                    } else if (!currentController.isSelected() && currentController.onDoubleTap(x, y)) {
                        // A double tap calls release and toggles moved. For MirrorImageController
                        // this flips and saves the image, and getInfo then reports the flipped
                        // file. handled stays as View returned it.
                        currentController.release();
                        currentController.setMoved(!currentController.isMoved());
                        if (singleClickListener != null) {
                            singleClickListener.onClick(this, currentController);
                        }
                    } else if (currentController.isSelected() && currentController.onTouchEnd(x, y)) {
                        currentController.setSelectable(true);
                        touchMode = TOUCH_MODE_EDIT;
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                touchMode = TOUCH_MODE_EDIT;
                            }
                        }, 100);
                        handled = true;

                        break;
                    } else {
                        // Otherwise the touch missed the current element's handles. The selection
                        // passes to the topmost element under the finger, or, if there is none, it
                        // is cleared and the single-click listener is called with null.
                        boolean sendedMessage = false;
                        //之前有控制器被选中，要去判断去更换selectimage
                        for (int i = textControllers.size() - 1; i >= 0; i--) {
                            BaseTextScene sticker = textControllers.get(i);
                            if (sticker.onTouchMove(x, y)) {
                                sticker.setSelectable(true);
                                currentController.setSelectable(false);
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        touchMode = TOUCH_MODE_MOVE_CONTROLLER_START;
                                    }
                                }, 100);
                                lastTouchX = x;
                                lastTouchY = y;
                                currentController = sticker;
                                handled = true;
                                sendedMessage = true;
                                break;
                            }
                        }
                        if (!sendedMessage) {
                            currentController.setSelectable(false);
                            currentController = null;
                            if (singleClickListener != null) {
                                singleClickListener.onClick(this, currentController);
                            }
                        }

                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Each mode is applied incrementally from the last point. The case returns true,
                // so the block after the switch never runs for moves, and modes not listed here
                // ignore the motion.
                if (touchMode == TOUCH_MODE_MOVE_CONTROLLER_START) {//移动currentController
                    touchMode = TOUCH_MODE_MOVE_CONTROLLER_START;
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    moveController(currentController, dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;
                } else if (touchMode == TOUCH_MODE_MOVE_BK_START) {//移动整体背景
                    touchMode = TOUCH_MODE_MOVE_BK_START;
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    if (currentController != null) {
                        currentController.moveTo(dx, dy);
                    }
                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                } else if (touchMode == TOUCH_MODE_ZOOM_AND_RATATION_START) {//缩放和旋转
                    touchMode = TOUCH_MODE_ZOOM_AND_RATATION_START;
                    if (currentController != null) {
                        // Absolute positions are passed, not deltas, together with the gesture's
                        // starting point and rotation.
                        currentController.setBounds(x, y, touchDownX, touchDownY, touchStartRotation);
                    }
                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                }
                return true;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Cancelling first stops a delayed mode change from landing after the finger is
                // up. CANCEL ends the gesture without its action.
                handler.removeCallbacksAndMessages(null);
                if (action == MotionEvent.ACTION_CANCEL) {
                    touchMode = TOUCH_MODE_NORMAL;
                }
                // DELETE on a TITLE rich-text element empties its text and word styles but keeps
                // it in the list; any other element is removed. In both cases the listener gets
                // onControllerDeleted before the selection is cleared.
                if (touchMode == TOUCH_MODE_DELETE) {
                    if (currentController instanceof RichTextScene) {
                        ShotImageTextStyle shotImageTextStyle = ((RichTextScene) currentController).getTextStyle();
                        if (ShotImageTextStyle.Type.TITLE.equals(shotImageTextStyle.getType())) {
                            shotImageTextStyle.setPhotoDesc("");
                            shotImageTextStyle.setWordStyles(new ArrayList<>());
                            ((RichTextScene) currentController).updateStyle(shotImageTextStyle, ((RichTextScene) currentController).getTextAlign());
                        } else {
                            textControllers.remove(currentController);
                        }
                    } else {
                        textControllers.remove(currentController);
                    }
                    if (helperBoxListener != null) {
                        helperBoxListener.onControllerDeleted(currentController);
                    }
                    currentController = null;
                    touchMode = TOUCH_MODE_NORMAL;
                } else if (touchMode == TOUCH_MODE_CHANGE_TOP) {
                    if (helperBoxListener != null) {
                        helperBoxListener.onControllerChanged(currentController);
                    }
                    // setCurrentTop moves the element to the list end, the top for both drawing
                    // and hit-testing.
                    setCurrentTop();
                    touchMode = TOUCH_MODE_NORMAL;
                } else if (touchMode == TOUCH_MODE_SINGLE_TAP) {
                    // SINGLE_TAP is kept alive for 200 ms so that a quick second tap can be read
                    // as a double tap.
                    touchMode = TOUCH_MODE_SINGLE_TAP;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            touchMode = TOUCH_MODE_NORMAL;
                        }
                    }, 200);
                } else if (touchMode == TOUCH_MODE_CHANGE_STATUS) {
                    notifyDoubleClick(currentController);
                    touchMode = TOUCH_MODE_NORMAL;
                } else if (touchMode == TOUCH_MODE_REPICK) {
                    if (chooseClickListener != null) {
                        chooseClickListener.onClick(this, currentController);
                    }
                    touchMode = TOUCH_MODE_NORMAL;
                } else if (touchMode == TOUCH_MODE_COPY) {
                    if (helperBoxListener != null) {
                        helperBoxListener.onControllerCopy(currentController);
                    }
                    touchMode = TOUCH_MODE_NORMAL;
                } else if (touchMode == TOUCH_MODE_EDIT) {
                    if (helperBoxListener != null) {
                        helperBoxListener.onControllerEdit(currentController);
                    }
                    touchMode = TOUCH_MODE_NORMAL;
                } else {
                    touchMode = TOUCH_MODE_NORMAL;
                }
                // Guides shown during a move are hidden once the finger lifts.
                showVerticalGuide = false;
                showHorizontalGuide = false;

                // Each branch above leaves the mode NORMAL or SINGLE_TAP, so this listener hears
                // every up and cancel. After a delete it receives null.
                if (singleClickListener != null && (touchMode == TOUCH_MODE_NORMAL || touchMode == TOUCH_MODE_SINGLE_TAP)) {
                    singleClickListener.onClick(this, currentController);
                }
                invalidate();
                // Up and cancel always return false, whatever the branch did.
                handled = false;
                return handled;
            }

            default:
                return handled;
        }

        // This block is reached only after ACTION_DOWN, since MOVE, UP, CANCEL and all other
        // actions return inside the switch.
        if (currentController != null) {
            if (currentController.isSelected() && touchMode != TOUCH_MODE_EDIT) {
                touchMode = TOUCH_MODE_NORMAL;
                currentController.setSelectable(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touchMode = TOUCH_MODE_NORMAL;
                    }
                }, 100);
            }
            if (currentController.isSelected()) {
                // This applies keepSelected: false deselects the element and clears
                // currentController, while true keeps it selected.
                currentController.setSelectable(keepSelected);
                if (!keepSelected) {
                    currentController = null;
                }
            }
        }
        invalidate();
        return handled;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setChangedAfterSave(boolean changedAfterSave) {
    }

    public void setCurrentTop() {
        // Nothing happens when nothing is selected or the selection is already last. Otherwise the
        // selection moves to the end and the other elements keep their order.
        if (currentController != null && textControllers.indexOf(currentController) < textControllers.size() - 1) {
            textControllers.remove(currentController);
            textControllers.add(currentController);
        }
    }

    public void setOnChooseClickListener(OnItemClickListener2 chooseClickListener) {
        this.chooseClickListener = chooseClickListener;
    }

    public void setOnDoubleClickListener(OnItemClickListener2 doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    public void setOnHelperBoxClickListener(HelperBoxListener helperBoxListener) {
        this.helperBoxListener = helperBoxListener;
    }

    public void setOnSingleClickListener(OnItemClickListener2 singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    public void setSelect(int id) {
        if (currentController != null) {
            currentController.setSelectable(false);
        }
        // The previous selection is cleared first. An id outside the list throws
        // IndexOutOfBoundsException.
        currentController = textControllers.get(id);
        currentController.setSelectable(true);
    }

    public void setShowDashLine(boolean showDashLine) {
        this.showDashLine = showDashLine;
    }

    public void setSetInfoPic(boolean setInfoPic) {
    }

    /**
     * 把用户添加的bitmap移到前面
     */
    public void setUserControllerTop() {
        // Every element whose isVisible is false moves to the list end, above the rest. Relative
        // order within each group is kept.
        ArrayList<BaseTextScene> movables = new ArrayList<>();
        for (BaseTextScene textController : textControllers) {
            if (!textController.isVisible()) {
                movables.add(textController);
            }
        }
        textControllers.removeAll(movables);
        textControllers.addAll(movables);
        invalidate();
    }
}

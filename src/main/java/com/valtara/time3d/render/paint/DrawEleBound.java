/*
 * Draws the selection outline, resize handles, centre guide lines and a 3D move gizmo over a GL
 * preview, and turns touches on that overlay into move, scale and select actions on elements. The
 * renderer reports each element's four projected corners through onBoundCallBack and its centre
 * through onReceiveCenterPosi. saveBound converts the corners to view pixels and derives nine
 * control points, which draw, the hit tests and onTouchEvent then read. onTouchEvent is a small
 * state machine keyed by curTouchCtlType: ACTION_DOWN picks a target, ACTION_MOVE applies deltas,
 * and ACTION_UP or CANCEL commits the selection, records history if anything changed, and resets
 * the shared touch state.
 */
package com.valtara.time3d.render.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.key.KeyFrameScale;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.GlobalListenerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interface so the constructor can register this instance with the
 * manager's listener list.
 */
public class DrawEleBound extends IPaintAdapter implements GlobalListenerManager.IDlgElePropertyChange {
    /**
     * Values 0 to 8 name both the handle kinds and the slots of runtimeInfo().controlPointArray,
     * because saveBound fills that array by looping over exactly this range.
     */
    public static final int CTL_TOP_LEFT = 0;
    public static final int CTL_TOP_CENTER = 1;
    public static final int CTL_TOP_RIGHT = 2;
    public static final int CTL_BOTTOM_LEFT = 3;
    public static final int CTL_BOTTOM_CENTER = 4;
    public static final int CTL_BOTTOM_RIGHT = 5;
    public static final int CTL_CENTER_LEFT = 6;
    public static final int CTL_CENTER_RIGHT = 7;
    public static final int CTL_CENTER_CENTER = 8;
    /**
     * Values 9 to 14 are touch states only and never index controlPointArray.
     */
    final int CTL_PRE_SLE_ELE = 9;
    final int CTL_MOVE_GROUP_SEL_ELE_LIST = 10;
    final int CTL_PRE_SEL_OTHER_ELE = 11;
    final int CTL_MOVE_X = 12;
    final int CTL_MOVE_Y = 13;
    final int CTL_MOVE_Z = 14;

    /**
     * -1 means no gesture is being handled, and onTouchEvent then hands the event to the base
     * class.
     */
    int curTouchCtlType = -1;
    /**
     * While false, handles are neither drawn nor hit-tested, so only the body of the element
     * reacts to touch.
     */
    boolean enableControlPoints = false;
    /**
     * Only the four corners are listed, so getTouchCtlType can return one of these four or
     * CTL_CENTER_CENTER and nothing else.
     */
    int[] enableContorlTypes = new int[]{CTL_TOP_LEFT, CTL_TOP_RIGHT, CTL_BOTTOM_LEFT, CTL_BOTTOM_RIGHT};

    /**
     * mPaintFillWidth is shared: draw recolours it for the gizmo, so each user sets the colour it
     * needs before drawing with it.
     */
    Paint mPaintLineRed, mPaintLineWhite, mPaintFillWidth;
    BaseElement curElement;//当前选中的元素,检测到元素会设置到该变量，如果触摸事件没有落在元素内，则会置空
    List<BaseElement> mGroupCheckedEleList; //当前选中组成员的元素
    /***************************************handle view Ele scale & rotate***********************************************************/

    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private float downX = 0.0f;
    private float downY = 0.0f;

    /**
     * Set by longRunable and cleared on ACTION_UP or CANCEL; while true, draw leaves out the
     * control points.
     */
    boolean isLongClick = false;
    /**
     * Set by any move or scale step so that ACTION_UP writes one history record per gesture.
     */
    boolean isNeedRecord = false;
    /**
     * Captured on the first corner-drag move and cleared on release; zeros are replaced by 1 so
     * the ratios in caculateAddValue never divide by zero.
     */
    float[] valueScaleInit = null;//用户按下时元素的初始scale值,分别是元素的width,height,thick

    /**
     * Posted on ACTION_DOWN over an unselected element and removed on any move or on release, so
     * it runs only if the finger stays down past the system long-press timeout without a move
     * event.
     */
    Runnable longRunable = new Runnable() {
        @Override
        public void run() {
            isLongClick = true;
            vibrator();
            if (curElement != null) {
                BaseEvent event = new CodeEvent(21025);
                event.putString("uuid", curElement.uuid);
                EventBusUtil.post((CodeEvent) event);
                EventBusUtil.post(21047);
            }
        }
    };
    Vibrator vibrator;

    /**
     * Handles are drawn with a 4dp radius but accept touches within 13dp, so they are easier to
     * hit than they look.
     */
    float controlShowRadius = DensityUtil.dp2px(4);
    float controlTouchRadius = DensityUtil.dp2px(13);

    public DrawEleBound(CustPaintView view) {
        super(view);

        // The outline is stroked twice, first 2.4dp wide with this paint and then 0.8dp in white
        // on top, giving a two-tone edge.
        mPaintLineRed = new Paint();
        mPaintLineRed.setStyle(Paint.Style.STROKE);
        mPaintLineRed.setStrokeWidth(DensityUtil.dp2px(2.4f));
        mPaintLineRed.setColor(Color.BLACK);

        mPaintLineWhite = new Paint();
        mPaintLineWhite.setColor(Color.WHITE);
        mPaintLineWhite.setStyle(Paint.Style.STROKE);
        mPaintLineWhite.setStrokeWidth(DensityUtil.dp2px(0.8f));

        mPaintFillWidth = new Paint();
        mPaintFillWidth.setColor(Color.WHITE);
        mPaintFillWidth.setStyle(Paint.Style.FILL);

        // Used by vibrator() for the short haptic pulse on gizmo hits and long press.
        vibrator = (Vibrator) AppContext.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#f50d86"));
        linePaint.setStrokeWidth(2);

        // Drawn inside bmpCenterRectf as the Z handle of the 3D move gizmo.
        bmpCenterZ = ImageUtils.getBitmap(R.mipmap.time3d_locate_z);
        Time3dManager.getInstance().getListenerManager().addCallBack(this);

        // Gizmo sizes in pixels: bar thickness, arrowhead base width, arrowhead length, and half
        // the side of the Z square.
        xLineW = DensityUtil.dp2px(4);
        xTriangleW = DensityUtil.dp2px(18);
        xTriangleH = DensityUtil.dp2px(16);
        zRadius = DensityUtil.dp2px(9);
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local so every check in this frame sees the same element.
        BaseElement ele = curElement;
        // isShowXLine means the element centre sits on the view's horizontal middle, so this guide
        // is the vertical line through that middle, as tall as the GL area; isShowYLine draws the
        // matching horizontal line.
        if (isShowXLine) {
            canvas.drawLine(getWidth() / 2f, getHeight() / 2f - glHeight / 2f, getWidth() / 2f, getHeight() / 2f + glHeight / 2f, linePaint);
        }
        if (isShowYLine) {
            canvas.drawLine(getWidth() / 2f - glWidth / 2f, getHeight() / 2f, getWidth() / 2f + glWidth / 2f, getHeight() / 2f, linePaint);
        }
        // Control points are hidden during a long press; the outline is still drawn.
        if (checkEleBoundValid(ele)) {
            drawEleBound(canvas, ele, !isLongClick);

            /****************************some use for view editor***************************************************/
            if ((!ele.getOptElement().is3D() || Time3dManager.getInstance().getCurOptPage() == 3)
                    || ele.getOptElement().runtimeInfo().getSupportTouchType() > 0) {
            } else if (ele.getOptElement().is3D()) {
                // The empty branch above skips the gizmo for 2D elements, on page 3, and for
                // elements with a positive supported touch type. The gizmo also waits for
                // onReceiveCenterPosi to supply a centre. Order: Y bar and arrowhead, X bar and
                // arrowhead, then the Z bitmap on top where the bars meet.
                if (bmpCenterRectf != null) {
                    mPaintFillWidth.setColor(0xFF009E00);
                    canvas.drawRect(yTriangleRectF, mPaintFillWidth);
                    // Isosceles arrowhead whose base of width xTriangleW sits yLineLen above the Z
                    // square, at the end of the bar, and whose tip points xTriangleH further up.
                    Path yPath = new Path();
                    yPath.moveTo(bmpCenterRectf.centerX() - xTriangleW / 2, bmpCenterRectf.top - yLineLen);
                    yPath.lineTo(bmpCenterRectf.centerX() + xTriangleW / 2, bmpCenterRectf.top - yLineLen);
                    yPath.lineTo(bmpCenterRectf.centerX(), bmpCenterRectf.top - yLineLen - xTriangleH);
                    yPath.close();
                    canvas.drawPath(yPath, mPaintFillWidth);

                    mPaintFillWidth.setColor(0xFFE02020);
                    canvas.drawRect(xTriangleRectF, mPaintFillWidth);
                    Path xPath = new Path();
                    // Same arrowhead turned to the right, with its base xLineLen past the square's
                    // right edge.
                    xPath.moveTo(bmpCenterRectf.right + xLineLen, bmpCenterRectf.centerY() - xTriangleW / 2);
                    xPath.lineTo(bmpCenterRectf.right + xLineLen, bmpCenterRectf.centerY() + xTriangleW / 2);
                    xPath.lineTo(bmpCenterRectf.right + xLineLen + xTriangleH, bmpCenterRectf.centerY());
                    xPath.close();
                    canvas.drawPath(xPath, mPaintFillWidth);
                    canvas.drawBitmap(bmpCenterZ, null, bmpCenterRectf, null);
                }
            }
        }

        // Group members get an outline only, never control points.
        if (mGroupCheckedEleList != null) {
            for (BaseElement groupEle : mGroupCheckedEleList) {
                if (checkEleBoundValid(groupEle)) {
                    drawEleBound(canvas, groupEle, false);
                }
            }
        }
    }

    /**
     * An element is drawn only while its renderer reports it as drawn in GL and its corners have
     * arrived.
     */
    private boolean checkEleBoundValid(BaseElement ele) {
        return ele != null && ele.getOptElement().runtimeInfo().isDrawingInGL
                && ele.getOptElement().runtimeInfo().boundPoints != null;
    }

    /**
     * points holds four corners as x,y pairs in the order saveBound stores them.
     */
    private void drawOutLine(Canvas canvas, float[] points) {
        // 四条边的起点终点依次首尾相连
        float[] lines = new float[16];
        // Each segment starts at corner i and ends at corner i+1, giving 0-1, 1-2 and 2-3; the
        // last segment's end is filled below with corner 0 to close the quad.
        for (int i = 0; i < 4; i++) {
            int lineIndex = i * 4;
            int pointIndex = i * 2;
            lines[lineIndex + 0] = points[pointIndex + 0];
            lines[lineIndex + 1] = points[pointIndex + 1];
            if (i < 3) {
                lines[lineIndex + 2] = points[pointIndex + 2];
                lines[lineIndex + 3] = points[pointIndex + 3];
            }
        }
        lines[14] = points[0];
        lines[15] = points[1];
        // Wide stroke first, then the thin white one over it.
        canvas.drawLines(lines, mPaintLineRed);
        canvas.drawLines(lines, mPaintLineWhite);
    }

    private void drawEleBound(Canvas canvas, BaseElement ele, boolean drawAllCtlPoint) {
        drawOutLine(canvas, ele.getOptElement().runtimeInfo().boundPoints);

        // Handles need both the global switch and drawAllCtlPoint.
        if (enableControlPoints) {
            if (drawAllCtlPoint) {
                for (int i = 0; i < enableContorlTypes.length; i++) {
                    drawCtlRectF(canvas, enableContorlTypes[i], ele);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On page 100 this overlay does no element editing and passes every event to the base
        // class.
        if (Time3dManager.getInstance().getCurOptPage() == 100) {
            return super.onTouchEvent(event);
        }
        // The operated element of the selection, captured once per event; when ACTION_DOWN selects
        // a new element it stays null for the rest of that event.
        BaseElement ele = curElement != null ? curElement.getOptElement() : null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                lastY = downY;
                if (curElement != null) {
                    // Gizmo hits are tested X, then Y, then Z, and each succeeds only for a 3D
                    // selection with a known centre; a hit gives a short vibration.
                    if (isMoveX(downX, downY)) {
                        curTouchCtlType = CTL_MOVE_X;
                        vibrator();
                    } else if (isMoveY(downX, downY)) {
                        curTouchCtlType = CTL_MOVE_Y;
                        vibrator();
                    } else if (isMoveZ(downX, downY)) {
                        curTouchCtlType = CTL_MOVE_Z;
                        vibrator();
                    } else {
                        // Otherwise a corner handle or the body gives its type; a touch outside
                        // everything becomes CTL_PRE_SEL_OTHER_ELE, which ACTION_UP turns into a
                        // deselect if no move happens.
                        curTouchCtlType = getTouchCtlType(downX, downY, ele.runtimeInfo().controlPointArray);
                        if (curTouchCtlType == -1) {
                            curTouchCtlType = CTL_PRE_SEL_OTHER_ELE;
                        }
                    }
                } else {
                    // With nothing selected, the first visible element in template order whose
                    // quad contains the point becomes a pending selection and the long-press timer
                    // starts.
                    BaseElement clickEle = findClickEle(downX, downY);
                    if (clickEle != null) {
                        curElement = clickEle;
                        curTouchCtlType = CTL_PRE_SLE_ELE;
                        mMainView.postDelayed(longRunable, ViewConfiguration.getLongPressTimeout());
                    } else if (Time3dManager.getInstance().getCurMainPageStatus() == Time3dManager.MAIN_PAGE_ADD_GROUP && ElementUtil.isNotEmpty(mGroupCheckedEleList)) {
                        curTouchCtlType = CTL_MOVE_GROUP_SEL_ELE_LIST;
                    } else {
                        // Nothing to handle here, so the base class gets the event and the state
                        // stays -1.
                        return super.onTouchEvent(event);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (curTouchCtlType != -1) {
                    // Dragging after touching outside the selection moves the selected element,
                    // the same as dragging its body.
                    if (curTouchCtlType == CTL_PRE_SEL_OTHER_ELE) {
                        curTouchCtlType = CTL_CENTER_CENTER;
                    }
                    // Any movement cancels the pending long press and drops the pending selection,
                    // so a drag that starts on an unselected element does not select it; in
                    // group-add mode with members it becomes a group drag instead.
                    if (curTouchCtlType == CTL_PRE_SLE_ELE) {
                        mMainView.removeCallbacks(longRunable);
                        if (Time3dManager.getInstance().getCurMainPageStatus() == Time3dManager.MAIN_PAGE_ADD_GROUP && ElementUtil.isNotEmpty(mGroupCheckedEleList)) {
                            curTouchCtlType = CTL_MOVE_GROUP_SEL_ELE_LIST;
                        }
                        curElement = null;
                    }
                    // Axis moves use only the matching screen component; Z is driven by the
                    // vertical drag.
                    if (curTouchCtlType == CTL_MOVE_X) {
                        isNeedRecord = true;
                        moveEle(ele, event.getX() - lastX, 0, 0);
                    } else if (curTouchCtlType == CTL_MOVE_Y) {
                        isNeedRecord = true;
                        moveEle(ele, 0, event.getY() - lastY, 0);
                    } else if (curTouchCtlType == CTL_MOVE_Z) {
                        isNeedRecord = true;
                        moveEle(ele, 0, 0, event.getY() - lastY);
                    } else if (curTouchCtlType == CTL_MOVE_GROUP_SEL_ELE_LIST) {
                        if (mGroupCheckedEleList != null && mGroupCheckedEleList.size() > 0) {
                            // The screen delta is converted once and applied to every member with
                            // y negated, then one TYPE_GET_ELE_BOUND command asks for fresh
                            // corners of all members so their outlines follow.
                            float glMoveX = convertDistanceX_To_GL_X(event.getX() - lastX);
                            float glMoveY = convertDistanceY_To_GL_Y(event.getY() - lastY);
                            for (int i = 0, size = mGroupCheckedEleList.size(); i < size; i++) {
                                BaseElement groupEle = mGroupCheckedEleList.get(i);
                                groupEle.runtimeInfo().isLocateChange = true;
                                ElementUtil.addElementMoveDistance(groupEle.getOptElement(), glMoveX, -glMoveY, 0);
                            }
                            EleCommand command = new EleCommand(EleCommand.OptType.TYPE_GET_ELE_BOUND, null);
                            command.relateEleList = new ArrayList<>();
                            command.relateEleList.addAll(mGroupCheckedEleList);
                            Time3dManager.getInstance().putCommond(command);//通知获取四个顶点坐标
                        }
                    } else if (ele != null && ele.runtimeInfo().controlPointArray != null) {
                        PointF[] pointFS = ele.runtimeInfo().controlPointArray;
                        // Body and edge drags use the delta since the previous event, so each step
                        // adds to the last.
                        float x = event.getX() - lastX;
                        float y = event.getY() - lastY;
                        if (curTouchCtlType == CTL_CENTER_CENTER) {
                            moveEle(ele, x, y, 0);
                            isNeedRecord = true;
                        } else if (curTouchCtlType == CTL_TOP_CENTER) {
                            // extraScale is created with KeyFrameScale(0) before the first edge
                            // drag changes it.
                            if (ele.extraScale == null) {
                                ele.extraScale = new KeyFrameScale(0);
                            }
                            // Top edge: dragging up gives a negative y, so subtracting grows the
                            // height; the bottom edge adds instead, and the left and right edges
                            // do the same with width.
                            curElement.extraScale.height -= convertTo_GL_ScaleH(y);
                            Time3dManager.getInstance().getListenerManager().notifyOnTouchScale();
                            isNeedRecord = true;
                        } else if (curTouchCtlType == CTL_BOTTOM_CENTER) {
                            if (ele.extraScale == null) {
                                ele.extraScale = new KeyFrameScale(0);
                            }
                            ele.extraScale.height += convertTo_GL_ScaleH(y);
                            Time3dManager.getInstance().getListenerManager().notifyOnTouchScale();
                            isNeedRecord = true;
                        } else if (curTouchCtlType == CTL_CENTER_LEFT) {
                            if (ele.extraScale == null) {
                                ele.extraScale = new KeyFrameScale(0);
                            }
                            ele.extraScale.width -= convertTo_GL_ScaleW(x);
                            Time3dManager.getInstance().getListenerManager().notifyOnTouchScale();
                            isNeedRecord = true;
                        } else if (curTouchCtlType == CTL_CENTER_RIGHT) {
                            if (ele.extraScale == null) {
                                ele.extraScale = new KeyFrameScale(0);
                            }
                            ele.extraScale.width += convertTo_GL_ScaleW(x);
                            Time3dManager.getInstance().getListenerManager().notifyOnTouchScale();
                            isNeedRecord = true;
                        } else if (curTouchCtlType == CTL_TOP_LEFT) {
                            // Corner drags use the total offset from the touch-down point against
                            // the snapshot in valueScaleInit, so each move recomputes the size
                            // from the start instead of adding to the last one.
                            if (valueScaleInit == null) {
                                refreshScaleInit(ele);
                            }
                            x = event.getX() - downX;
                            y = event.getY() - downY;
                            // Dragging the top-left corner outward (left and up) grows the
                            // element, inward shrinks it, and mixed directions leave the size as
                            // last set. Example: down at (300,300), now at (280,270) gives x=-20,
                            // y=-30, so it grows.
                            if (x < 0 && y < 0) {
                                scaleW_H(ele, true, Math.abs(x), Math.abs(y));
                            } else if (x > 0 && y > 0) {
                                scaleW_H(ele, false, Math.abs(x), Math.abs(y));
                            }
                            Time3dManager.getInstance().getListenerManager().notifyOnTouchScale();
                            isNeedRecord = true;
                        } else if (curTouchCtlType == CTL_TOP_RIGHT) {
                            if (valueScaleInit == null) {
                                refreshScaleInit(ele);
                            }
                            x = event.getX() - downX;
                            y = event.getY() - downY;
                            // For the top-right corner, outward is right and up.
                            if (x > 0 && y < 0) {
                                scaleW_H(ele, true, Math.abs(x), Math.abs(y));
                            } else if (x < 0 && y > 0) {
                                scaleW_H(ele, false, Math.abs(x), Math.abs(y));
                            }
                            Time3dManager.getInstance().getListenerManager().notifyOnTouchScale();
                            isNeedRecord = true;
                        } else if (curTouchCtlType == CTL_BOTTOM_LEFT) {
                            if (valueScaleInit == null) {
                                refreshScaleInit(ele);
                            }
                            x = event.getX() - downX;
                            y = event.getY() - downY;
                            // For the bottom-left corner, outward is left and down.
                            if (x < 0 && y > 0) {
                                scaleW_H(ele, true, Math.abs(x), Math.abs(y));
                            } else if (x > 0 && y < 0) {
                                scaleW_H(ele, false, Math.abs(x), Math.abs(y));
                            }
                            Time3dManager.getInstance().getListenerManager().notifyOnTouchScale();
                            isNeedRecord = true;
                        } else if (curTouchCtlType == CTL_BOTTOM_RIGHT) {
                            if (valueScaleInit == null) {
                                refreshScaleInit(ele);
                            }
                            x = event.getX() - downX;
                            y = event.getY() - downY;
                            // For the bottom-right corner, outward is right and down.
                            if (x > 0 && y > 0) {
                                scaleW_H(ele, true, Math.abs(x), Math.abs(y));
                            } else if (x < 0 && y < 0) {
                                scaleW_H(ele, false, Math.abs(x), Math.abs(y));
                            }
                            Time3dManager.getInstance().getListenerManager().notifyOnTouchScale();
                            isNeedRecord = true;
                        }
                    }
                }
                // Updated after every move so the incremental branches see only the latest step.
                lastX = event.getX();
                lastY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A quick tap on an element either selects it or, in group-add mode, reports its
                // uuid in a code event and clears it. After a long press the runnable has already
                // posted its events, so only the local selection is cleared.
                if (curTouchCtlType == CTL_PRE_SLE_ELE) {
                    mMainView.removeCallbacks(longRunable);
                    if (isLongClick) {
                        curElement = null;
                        invalidate();
                    } else {
                        if (Time3dManager.getInstance().getCurMainPageStatus() == Time3dManager.MAIN_PAGE_ADD_GROUP && ele != null) {
                            BaseEvent event1 = new CodeEvent(21048);
                            event1.putString("uuid", curElement.uuid);
                            EventBusUtil.post((CodeEvent) event1);
                            curElement = null;
                            EventBusUtil.post(21047);
                        } else {
                            Time3dManager.getInstance().setCurElement(curElement);
                        }
                    }
                } else if (curTouchCtlType == CTL_PRE_SEL_OTHER_ELE) {
                    // A tap outside the selected element deselects it.
                    Time3dManager.getInstance().setCurElement(null);
                }
                // One history entry per gesture that changed anything; all per-gesture state is
                // then reset, guide lines included, so the next ACTION_DOWN starts clean.
                if (isNeedRecord) {
                    Time3dManager.getInstance().recordHistoryOpt();
                }
                isNeedRecord = false;
                curTouchCtlType = -1;
                isLongClick = false;
                valueScaleInit = null;
                isShowXLine = false;
                isShowYLine = false;
                break;
            }
        }
        // A gesture in progress consumes the event; after release the state is -1, so the closing
        // event also reaches the base class.
        if (curTouchCtlType == -1) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Corners arrive in GL coordinates and are stored in view pixels; controls[i] is built for i
     * from 0 to 8 so the array index equals the CTL_ constant.
     */
    private void saveBound(BaseElement ele, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y) {
        ele.getOptElement().runtimeInfo().boundPoints = new float[]{
                toViewX(p1x), toViewY(p1y),
                toViewX(p2x), toViewY(p2y),
                toViewX(p3x), toViewY(p3y),
                toViewX(p4x), toViewY(p4y),
        };
        PointF[] controls = new PointF[9];
        for (int i = CTL_TOP_LEFT; i <= CTL_CENTER_CENTER; i++) {
            controls[i] = getControlPoint(ele.getOptElement().runtimeInfo().boundPoints, i);
        }
        ele.getOptElement().runtimeInfo().controlPointArray = controls;
    }

    /**
     * uid -1 clears the selection and guides. Otherwise curElement is refreshed from the manager
     * first, and the corners go to it if its jniUid matches, or else to the element with that
     * jniUid, such as a group member; an unknown uid is ignored.
     */
    public void onBoundCallBack(int uid, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y) {
        if (uid == -1) {
            curElement = null;
            isShowXLine = false;
            isShowYLine = false;
            return;
        }
        curElement = Time3dManager.getInstance().getCurElement();
        if (curElement != null && curElement.getOptElement().jniUid == uid) {
            saveBound(curElement, p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y);
            return;
        }
        BaseElement groupEle = Time3dManager.getInstance().getElementByJniUuid(uid);
        if (groupEle != null) {
            saveBound(groupEle, p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y);
        }
    }

    /**
     * Snapshot of width, height and thick taken at the start of a corner drag.
     */
    private void refreshScaleInit(BaseElement ele) {
        if (ele.extraScale == null) {
            ele.extraScale = new KeyFrameScale(0);
        }
        valueScaleInit = new float[3];
        valueScaleInit[0] = ele.extraScale.width;
        valueScaleInit[1] = ele.extraScale.height;
        valueScaleInit[2] = ele.extraScale.thick;
        if (valueScaleInit[0] == 0) {
            valueScaleInit[0] = 1.0f;
        }
        if (valueScaleInit[1] == 0) {
            valueScaleInit[1] = 1.0f;
        }
        if (valueScaleInit[2] == 0) {
            valueScaleInit[2] = 1.0f;
        }
    }

    //返回换算后的增量值
    private float caculateAddValue(float add, int src, int dst) {
        // Converts an increment from one dimension into another in the snapshot's proportions.
        // Example: snapshot width 2 and height 1, add 0.3 from height (src 1) to width (dst 0)
        // gives 0.3 * 2 / 1 = 0.6.
        return add * valueScaleInit[dst] / valueScaleInit[src];
    }

    /**
     * Scales all three dimensions in the snapshot's proportions, and the smaller of the two drags,
     * measured in height units, decides the amount. Example: snapshot 2,1,1 with glX 0.4 and glY
     * 0.3: glX in height units is 0.2, below 0.3, so width changes by 0.4, height by 0.2 and thick
     * by 0.2.
     */
    private void scaleW_H(BaseElement ele, boolean scaleBig, float x, float y) {
        float glX = convertTo_GL_ScaleW(x);
        float glY = convertTo_GL_ScaleH(y);
        float absXConvertY = caculateAddValue(glX, 0, 1);
        // When the horizontal drag is the larger in height units, glY decides and width and thick
        // follow from it.
        if (absXConvertY >= glY) {
            float addWidth = caculateAddValue(glY, 1, 0);
            float addThick = caculateAddValue(glY, 1, 2);
            ele.extraScale.width = scaleBig ? valueScaleInit[0] + addWidth : valueScaleInit[0] - addWidth;
            ele.extraScale.height = scaleBig ? valueScaleInit[1] + glY : valueScaleInit[1] - glY;
            ele.extraScale.thick = scaleBig ? valueScaleInit[2] + addThick : valueScaleInit[2] - addThick;
        } else {
            float addThick = caculateAddValue(glX, 0, 2);
            ele.extraScale.width = scaleBig ? valueScaleInit[0] + glX : valueScaleInit[0] - glX;
            ele.extraScale.height = scaleBig ? valueScaleInit[1] + absXConvertY : valueScaleInit[1] - absXConvertY;
            ele.extraScale.thick = scaleBig ? valueScaleInit[2] + addThick : valueScaleInit[2] - addThick;
        }
    }

    private void moveEle(BaseElement ele, float x, float y, float z) {
        // On page 0 the move goes to listeners instead of being applied here; on other pages the
        // element is moved directly and flagged as changed. Screen y grows downward, so y is
        // negated.
        if (Time3dManager.getInstance().getCurOptPage() == 0) {
            Time3dManager.getInstance().getListenerManager().notifyOnTouchMove(convertDistanceX_To_GL_X(x), -convertDistanceY_To_GL_Y(y), convertDistanceY_To_GL_Z(z));
        } else {
            ele.runtimeInfo().isLocateChange = true;
            ElementUtil.addElementMoveDistance(ele, convertDistanceX_To_GL_X(x), -convertDistanceY_To_GL_Y(y), convertDistanceY_To_GL_Z(z));
        }
        // Guide state is refreshed on each move and cleared on release.
        isShowXLine = detectInCenterX(ele.runtimeInfo().controlPointArray);
        isShowYLine = detectInCenterY(ele.runtimeInfo().controlPointArray);
    }


    /**
     * Template order decides between overlapping elements: the first hit is returned.
     */
    private BaseElement findClickEle(float x, float y) {
        List<BaseElement> eleList = Time3dManager.getInstance().getTemplate().getElementList();
        BaseElement ele;
        for (int i = 0, size = eleList.size(); i < size; i++) {
            ele = eleList.get(i);
            if (!ElementUtil.checkEleIsVisiableInFront(ele)) {
                continue;
            }
            // controlPointArray is read whenever boundPoints is set; saveBound sets both together.
            if (ele.getOptElement().runtimeInfo().boundPoints != null) {
                boolean isLointInLine = isPointInRect(x, y,
                        ele.getOptElement().runtimeInfo().controlPointArray[CTL_BOTTOM_LEFT], ele.getOptElement().runtimeInfo().controlPointArray[CTL_TOP_LEFT],
                        ele.getOptElement().runtimeInfo().controlPointArray[CTL_TOP_RIGHT], ele.getOptElement().runtimeInfo().controlPointArray[CTL_BOTTOM_RIGHT]);
                if (isLointInLine) {
                    return ele;
                }
            }
        }
        return null;
    }


    private void vibrator() {
        // A 30ms pulse.
        vibrator.vibrate(30);

    }

    /**
     * Point-in-convex-quad test: each value is the cross product of an edge with the vector to the
     * point, and the point is inside only when all four share a sign, so either corner winding
     * works. A point on an edge gives 0 and counts as outside. Example: corners
     * (0,100),(0,0),(200,0),(200,100) and point (100,50) give 10000 for all four edges.
     */
    private boolean isPointInRect(float x, float y, PointF pointf0, PointF pointf1, PointF pointf2, PointF pointf3) {
        float first = (pointf1.x - pointf0.x) * (y - pointf0.y) - (x - pointf0.x) * (pointf1.y - pointf0.y);
        float second = (pointf2.x - pointf1.x) * (y - pointf1.y) - (x - pointf1.x) * (pointf2.y - pointf1.y);
        float third = (pointf3.x - pointf2.x) * (y - pointf2.y) - (x - pointf2.x) * (pointf3.y - pointf2.y);
        float fourth = (pointf0.x - pointf3.x) * (y - pointf3.y) - (x - pointf3.x) * (pointf0.y - pointf3.y);

        return (first > 0 && second > 0 && third > 0 && fourth > 0) || (first < 0 && second < 0 && third < 0 && fourth < 0);
    }

    /***************************************************centerpoint moveXYZ*******************************************/
    RectF bmpCenterRectf;
    /**
     * Rebuilt by each onReceiveCenterPosi; bmpCenterRectf stays null until the first call, which
     * disables the gizmo's drawing and hit tests.
     */
    RectF xTriangleRectF, yTriangleRectF;
    Paint linePaint;
    Bitmap bmpCenterZ;
    float drawCenterX, drawCenterY;
    /**
     * Set while the element centre is within 0.6dp of the view's middle; read by draw.
     */
    boolean isShowXLine, isShowYLine;
    float xLineW, yLineLen;//短线终点
    float yAreaLen;//可操作区域
    float xLineLen;//短线终点
    float xAreaLen;//可操作区域
    float xTriangleW, xTriangleH;
    float zRadius;
    /**
     * The white fill is drawn over the 2.4dp stroke at the same radius, covering its inner half so
     * a ring remains. The colour is reset because draw leaves the shared fill paint tinted by the
     * gizmo.
     */
    private void drawCtlRectF(Canvas canvas, int index, BaseElement ele) {
        PointF pointF = ele.getOptElement().runtimeInfo().controlPointArray[index];
        canvas.drawCircle(pointF.x, pointF.y, controlShowRadius, mPaintLineRed);
        mPaintFillWidth.setColor(Color.WHITE);
        canvas.drawCircle(pointF.x, pointF.y, controlShowRadius, mPaintFillWidth);
    }

    //四个点组成一个矩形,计算九个控制点位置
    private PointF getControlPoint(float[] points, int position) {
        // Corners are read as bottom-left (0,1), top-left (2,3), top-right (4,5) and bottom-right
        // (6,7); edge points are midpoints of two corners and the centre is the midpoint of the
        // bottom-left to top-right diagonal. Example: corners (0,100),(0,0),(200,0),(200,100) give
        // top centre (100,0) and centre (100,50). An unknown position returns null.
        PointF pf = null;
        switch (position) {
            case CTL_TOP_LEFT:
                pf = new PointF(points[2], points[3]);
                break;
            case CTL_TOP_CENTER:
                pf = new PointF((points[2] + points[4]) / 2, (points[3] + points[5]) / 2);
                break;
            case CTL_TOP_RIGHT:
                pf = new PointF(points[4], points[5]);
                break;
            case CTL_BOTTOM_LEFT:
                pf = new PointF(points[0], points[1]);
                break;
            case CTL_BOTTOM_CENTER:
                pf = new PointF((points[0] + points[6]) / 2, (points[1] + points[7]) / 2);
                break;
            case CTL_BOTTOM_RIGHT:
                pf = new PointF(points[6], points[7]);
                break;
            case CTL_CENTER_LEFT:
                pf = new PointF((points[0] + points[2]) / 2, (points[1] + points[3]) / 2);
                break;
            case CTL_CENTER_RIGHT:
                pf = new PointF((points[4] + points[6]) / 2, (points[5] + points[7]) / 2);
                break;
            case CTL_CENTER_CENTER:
                pf = new PointF((points[0] + points[4]) / 2, (points[1] + points[5]) / 2);
                break;
        }
        return pf;
    }


    /**
     * Handles are checked in enableContorlTypes order and the first within controlTouchRadius
     * wins, so they take priority over the body; a null array means no corners have arrived yet.
     */
    private int getTouchCtlType(float x, float y, PointF[] ps) {
        if (ps == null) {
            return -1;
        }
        if (enableControlPoints) {
            for (int i = 0; i < enableContorlTypes.length; i++) {
                PointF pf = ps[enableContorlTypes[i]];
                if (DrawUtil.getTwoPointDistance(pf.x, pf.y, x, y) <= controlTouchRadius) {
                    return enableContorlTypes[i];
                }
            }
        }
        if (isPointInRect(x, y, ps[CTL_BOTTOM_LEFT], ps[CTL_TOP_LEFT], ps[CTL_TOP_RIGHT], ps[CTL_BOTTOM_RIGHT])) {
            return CTL_CENTER_CENTER;
        }
        return -1;
    }

    @Override
    public void setGlSize(float glWidth, float glHeight) {
        super.setGlSize(glWidth, glHeight);
        // Arrow length is 60dp along the longer GL side and shrinks in proportion on the shorter
        // one. Example: glWidth 1 and glHeight 2 give xLineLen 30dp and yLineLen 60dp. The update
        // is skipped while glHeight is 0.
        if (glHeight != 0) {
            xLineLen = DensityUtil.dp2px(60) * glWidth / Math.max(glHeight, glWidth);
            yLineLen = DensityUtil.dp2px(60) * glHeight / Math.max(glHeight, glWidth);
            xAreaLen = xLineLen + xTriangleW;
            yAreaLen = yLineLen + xTriangleW;
        }
    }

    /**
     * Only the centre is used: it becomes a square of side 2 * zRadius, the X bar starts 2px
     * inside its right edge and runs xLineLen to the right, and the Y bar runs yLineLen up from
     * its top edge.
     */
    public void onReceiveCenterPosi(int uid, float glCenterX, float glCenterY, float glUdfScale) {
        //中心点Z绘制
        drawCenterX = toViewX(glCenterX);
        drawCenterY = toViewY(glCenterY);
        bmpCenterRectf = new RectF(drawCenterX - zRadius, drawCenterY - zRadius , drawCenterX + zRadius, drawCenterY + zRadius);
        xTriangleRectF = new RectF(bmpCenterRectf.right - 2, bmpCenterRectf.centerY() - xLineW / 2, bmpCenterRectf.right + xLineLen, bmpCenterRectf.centerY() + xLineW / 2);
        yTriangleRectF = new RectF(bmpCenterRectf.centerX() - xLineW / 2, bmpCenterRectf.top - yLineLen, bmpCenterRectf.centerX() + xLineW / 2, bmpCenterRectf.top);
    }

    @Override
    public void onLocateChange(boolean needShowBoundLine) {
        // Guides show only while the caller asks for them and the selection has control points.
        if (needShowBoundLine && curElement != null && curElement.getOptElement().runtimeInfo().controlPointArray != null) {
            PointF[] ps = curElement.getOptElement().runtimeInfo().controlPointArray;
            isShowXLine = detectInCenterX(ps);
            isShowYLine = detectInCenterY(ps);
        } else {
            isShowXLine = false;
            isShowYLine = false;
        }
    }

    private boolean isMoveX(float eventX, float eventY) {
        // The hit area is a circle of radius 1.2 * xTriangleW around the middle of the X
        // arrowhead, wider than the arrowhead itself.
        if (curElement != null && curElement.is3D() && bmpCenterRectf != null && DrawUtil.getDistance(bmpCenterRectf.right + xLineLen + xTriangleH / 2, bmpCenterRectf.centerY(), eventX, eventY) <= xTriangleW * 1.2f) {
            return true;
        }
        return false;
    }

    private boolean isMoveY(float eventX, float eventY) {
        // Same circle around the middle of the Y arrowhead.
        if (curElement != null && curElement.is3D() && bmpCenterRectf != null && DrawUtil.getDistance(bmpCenterRectf.centerX(), bmpCenterRectf.top - yLineLen - xTriangleH / 2, eventX, eventY) <= xTriangleW * 1.2f) {
            return true;
        }
        return false;
    }

    private boolean isMoveZ(float eventX, float eventY) {
        // The Z handle is hit anywhere inside its square.
        if (curElement != null && curElement.is3D() && bmpCenterRectf != null && bmpCenterRectf.contains(eventX, eventY)) {
            return true;
        }
        return false;
    }

    private boolean detectInCenterX(PointF[] ps) {
        // Tolerance is 0.6dp on either side of the view's horizontal middle; detectInCenterY does
        // the same vertically.
        return ps[CTL_CENTER_CENTER].x >= getWidth() / 2f - DensityUtil.dp2px(0.6f) && ps[CTL_CENTER_CENTER].x <= getWidth() / 2f + DensityUtil.dp2px(0.6f);
    }

    private boolean detectInCenterY(PointF[] ps) {
        return ps[CTL_CENTER_CENTER].y >= getHeight() / 2f - DensityUtil.dp2px(0.6f) && ps[CTL_CENTER_CENTER].y <= getHeight() / 2f + DensityUtil.dp2px(0.6f);
    }

    /**
     * The list is kept by reference, so later changes by the caller show up in draw and in group
     * drags.
     */
    public void setGroupCheckedEleList(List<BaseElement> groupCheckedEleList) {
        this.mGroupCheckedEleList = groupCheckedEleList;
    }

}

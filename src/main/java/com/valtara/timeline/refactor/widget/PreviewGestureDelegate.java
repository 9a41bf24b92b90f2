/*
 * Draws a selection box with action icons, center guide lines, a keying sample circle or a mask
 * overlay over the preview, and turns touches into scale, rotate, translate and icon-click calls
 * on a TransformationListener. Callers place the box with setRectPath from four view-space
 * corners. Every touch first goes to the rotation and scale detectors, then to per-action
 * handling. The down event records which region was hit, and later move and up events act on those
 * flags. Keying and mask modes take over drawing and touch before the box logic. A tap without a
 * drag asks the timeline's FX manager for the element under the finger and selects it.
 */
package com.valtara.timeline.refactor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.syrira.common.utils.util.DensityUtils;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.base.LocationTranslator;
import com.valtara.timeline.refactor.bean.event.EventKeying;
import com.valtara.timeline.refactor.fx_element.fx.FxElement;
import com.valtara.timeline.refactor.fx_element.fx.FxTransformable;
import com.valtara.timeline.refactor.fx_element.fx.TransformableFxElement;
import com.valtara.timeline.refactor.utils.AreaUtils;
import com.valtara.timeline.refactor.utils.VibrateUtils;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.MaskFxController;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 预览界面滑动代理
 */

public class PreviewGestureDelegate extends View {
    /**
     * When true, drawing goes to MaskDelegate, and drags move the mask or its feather handle
     * instead of the element.
     */
    private boolean maskMode;
    private RotationGestureDetector rotationDetector;
    /**
     * Thickness in pixels of the red center guide bars, split evenly on both sides of the view's
     * center line.
     */
    public static final float ASSIST_LINE_WIDTH = 4;

    private Bitmap horizontalFlip;
    private PointF horizontalFlipPosition;

    private Bitmap edit;
    private PointF editPosition;

    private Paint strokePaint;
    private float lastX;
    private float lastY;
    private Path path;
    /**
     * Set on each ACTION_DOWN: true in mask mode, or when the point lies inside the four-corner
     * box.
     */
    private boolean downInElement;
    private Bitmap delete, voice, rotate, shutVoice;
    private PointF deletePosition, voicePosition, rotatePosition;
    /**
     * Four box corners in view coordinates, in path order. Null means nothing is selected, and
     * then move events are ignored and onDraw stops before the box.
     */
    private List<PointF> location;
    private AttachmentClickListener attachmentClickListener;
    private Paint assistPaint;
    private boolean showVerticalLine, showHorizontalLine;
    private Bitmap keyingBitmap;
    private PointF keyingPosition;
    private Paint keyingCirclePaint;
    private Paint maskPaint;
    /**
     * Makes the next onDraw draw nothing and reset the flag, so clearCanvas blanks the overlay for
     * exactly one frame unless setRectPath clears it first.
     */
    private boolean needClear = false;
    private boolean showEdit, showVoice, showHorizontalFlip, showDelete,
            showRotate, showKeyingCircle;
    private LocationTranslator locationTranslator;
    private boolean autoCenterX = false, autoCenterY = false;
    private Bitmap featherBottom;// 羽化信息图标
    private PointF featherPosition;
    private MaskDelegate maskDelegate;
    private ScaleGestureDetector scaleDetector;
    /**
     * Set by either detector and cleared only on ACTION_UP or ACTION_CANCEL, so after a pinch or
     * twist begins, one-finger dragging stays off until all fingers lift or the gesture is cancelled.
     */
    private boolean scalingOrRotating = false;
    private TransformationListener transformationListener;
    private boolean downInHorizontalFlip;
    private boolean voiceOpen;
    private boolean downInVoice;
    private boolean downInDelete;
    private boolean downInScaleAndRotate;
    private boolean downInEdit;
    private boolean downInFeather;
    private int dp5;
    private int dp15;
    private int dp35;
    /**
     * Rotation offsets gathered while the element sits exactly on a multiple of 90 degrees;
     * nothing is applied until its magnitude passes 7.5.
     */
    private float rightAngleSum;
    /**
     * Finger travel in view pixels gathered while the box center equals the view center; it keeps
     * the guide line shown until it passes 7.5, then it resets to zero.
     */
    private float centerLocationSumX;
    private float centerLocationSumY;
    /**
     * Snap window in degrees: an angle within 5 of a multiple of 90 is pulled onto it, and leaving
     * a right angle needs more than 7.5 degrees of gathered twist.
     */
    public static final int AUTO_TO_RIGHT_ROTATE = 5;
    /**
     * Pixel distance from the view center inside which a drag triggers the center vibration; 1.5
     * times it is the drag needed to leave exact center.
     */
    public static final int AUTO_TO_CENTER_DISTANCE = 5;
    private long lastAutoCenterMillX;
    private long lastAutoCenterMillY;
    /**
     * True once a one-finger drag has moved the element during this gesture; ACTION_UP uses it to
     * tell a tap from a drag and then resets it.
     */
    private boolean translated;

    public PreviewGestureDelegate(Context context) {
        super(context);
        init();
    }

    public PreviewGestureDelegate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        voiceOpen = true;
        path = new Path();

        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#4A90E2"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(8);
        strokePaint.setStyle(Paint.Style.STROKE);

        assistPaint = new Paint();
        assistPaint.setAntiAlias(true);
        assistPaint.setColor(Color.RED);
        assistPaint.setStyle(Paint.Style.FILL);

        keyingCirclePaint = new Paint();
        keyingCirclePaint.setAntiAlias(true);

        maskPaint = new Paint();
        maskPaint.setStrokeWidth(DensityUtils.dp2px(2f));
        maskPaint.setColor(Color.parseColor("#4A90E2"));
        maskPaint.setAntiAlias(true);

        delete = BitmapFactory.decodeResource(getResources(), R.drawable.caption_close);
        voice = BitmapFactory.decodeResource(getResources(), R.mipmap.pip_voice);
        shutVoice = BitmapFactory.decodeResource(getResources(), R.mipmap.shut_pip_voice);
        rotate = BitmapFactory.decodeResource(getResources(), R.drawable.caption_rotate);
        edit = BitmapFactory.decodeResource(getResources(), R.drawable.caption_edit);
        horizontalFlip = BitmapFactory.decodeResource(getResources(), R.mipmap.horizontal_flip);
        featherBottom = BitmapFactory.decodeResource(getResources(), R.mipmap.timeline_mask_feather);

        deletePosition = new PointF();
        voicePosition = new PointF();
        rotatePosition = new PointF();
        editPosition = new PointF();
        keyingPosition = new PointF();
        horizontalFlipPosition = new PointF();
        featherPosition = new PointF();

        dp5 = DensityUtils.dp2px(5f);
        dp15 = DensityUtils.dp2px(15f);
        dp35 = DensityUtils.dp2px(35f);
        maskDelegate = new MaskDelegate();
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        scaleDetector.setQuickScaleEnabled(false);
        rotationDetector = new RotationGestureDetector(new RotationListener());

        // Overrides the scale detector's private minimum finger span with 20 pixels through
        // reflection; if the field is missing or blocked, the stack trace is printed and the
        // default span stays.
        try {
            Field mMinSpan = scaleDetector.getClass().getDeclaredField("mMinSpan");
            mMinSpan.setAccessible(true);
            mMinSpan.set(scaleDetector, 20);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports the span ratio since the previous event, so each call applies
            // an incremental factor such as 1.05, not a total.
            float scaleFactor = detector.getScaleFactor();
            Float scaleX;
            if (maskMode) {
                scaleX = new Float(transformationListener.getMaskController().getScale());
            } else {
                scaleX = transformationListener.getScaleX();
            }
            // A null scale from the listener means there is nothing to scale, so the event is
            // reported as unhandled.
            if (scaleX == null) {
                return false;
            }
            // Shrinking is allowed only while the current scale magnitude is above 0.15, while
            // growing is always allowed, so a pinch cannot collapse the element below that size.
            if (Math.abs(scaleX) > 0.15f || scaleFactor > 1) {
                scalingOrRotating = true;
                if (maskMode) {
                    transformationListener.getMaskController().offsetScale(scaleFactor);
                } else {
                    transformationListener.scale(scaleFactor);
                }
            }
            return true;
        }
    }

    private class RotationListener extends RotationGestureDetector.SimpleOnRotationGestureListener {
        @Override
        public boolean onRotation(RotationGestureDetector detector) {
            // Any rotation callback blocks one-finger translation until all fingers lift.
            scalingOrRotating = true;
            if (maskMode) {
                transformationListener.getMaskController().offsetAngle(detector.getAngle());
                return true;
            }
            Float cacheRotate;
            // The detector angle is negated before use, except in mask mode, where it is passed to
            // offsetAngle unchanged.
            float offsetRotate = -detector.getAngle();
            cacheRotate = transformationListener.getRotate();
            if (cacheRotate != null) {
                int rotate = (int) (cacheRotate + offsetRotate);
                rotate = Math.abs(rotate);
                // Off a right angle, the candidate integer angle is tested for being within 5
                // degrees of a multiple of 90; if so, the offset is replaced by the exact gap to
                // that multiple and the device vibrates.
                if (cacheRotate % 90 != 0) {
                    int i = rotate % 90;
                    if (i <= AUTO_TO_RIGHT_ROTATE || i >= 90 - AUTO_TO_RIGHT_ROTATE) {
                        // 自动校正到直角
                        // 置零角度累积值
                        rightAngleSum = 0;
                        // 角度转移
                        rotate = rotate + AUTO_TO_RIGHT_ROTATE * 2;
                        // Integer math floors to 0, 90, 180 or 270. Example: cacheRotate 42.5 and
                        // offset 44 give 86, then 96, then 90, so the offset is 90 - 42.5 = 47.5.
                        i = rotate % 360 / 90 * 90;
                        offsetRotate = i - Math.abs(cacheRotate);
                        // The gap is worked on absolute angles, so multiplying by the sign of the
                        // cached angle moves negative rotations toward negative right angles.
                        offsetRotate = offsetRotate * (cacheRotate > 0 ? 1 : -1);
                        VibrateUtils.vibrateShort(getContext());
                    }
                } else {// 认为已经进行了矫正,需要转移到下个90度
                    // Already on a right angle, small twists are held back: offsets 3 and 3 sum to
                    // 6 and apply 0, then a further 2 makes 8, which passes 7.5, and the whole 8
                    // degrees is applied at once.
                    rightAngleSum += offsetRotate;
                    if (Math.abs(rightAngleSum) > AUTO_TO_RIGHT_ROTATE * 1.5) {
                        offsetRotate = rightAngleSum;
                    } else {
                        offsetRotate = 0;
                    }
                }
            }
            transformationListener.rotate(offsetRotate);
            return true;
        }
    }

    /**
     * Centers the icon on (x, y): a 48-pixel icon at (200, 300) is drawn from (176, 276), which is
     * also the top-left corner used for its hit rectangle.
     */
    private void relocationIcon(PointF p, Bitmap icon, float x, float y) {
        p.x = x - icon.getWidth() / 2.0f;
        p.y = y - icon.getHeight() / 2.0f;
    }

    public void clearCanvas() {
        needClear = true;
        location = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips this one frame only, so the canvas stays blank until something else triggers
        // another draw.
        if (needClear) {
            needClear = false;
            return;
        }
        if (maskMode) {
            maskDelegate.onDraw(canvas, maskPaint, featherBottom, featherPosition, transformationListener.getMaskController());
            return;
        }
        // The keying circle shows the sampled color as a thick ring of radius dp35, with a small
        // translucent dot marking the exact sample point.
        if (showKeyingCircle) {
            keyingCirclePaint.setStyle(Paint.Style.STROKE);
            keyingCirclePaint.setStrokeWidth(dp5);
            keyingCirclePaint.setColor(grabKeyingColor());
            canvas.drawCircle(keyingPosition.x, keyingPosition.y, dp35, keyingCirclePaint);
            keyingCirclePaint.setStyle(Paint.Style.FILL);
            keyingCirclePaint.setColor(Color.parseColor("#70FFFFFF"));
            canvas.drawCircle(keyingPosition.x, keyingPosition.y, dp15 / 2f, keyingCirclePaint);
            return;
        }
        // No selection means no guides, box or icons; keying and mask drawing above do not depend
        // on it.
        if (location == null) {
            return;
        }
        if (showVerticalLine) {
            float centerX = getWidth() / 2f;
            canvas.drawRect(centerX - ASSIST_LINE_WIDTH / 2, 0, centerX + ASSIST_LINE_WIDTH / 2, getHeight(), assistPaint);
        }
        if (showHorizontalLine) {
            float centerY = getHeight() / 2f;
            canvas.drawRect(0, centerY - ASSIST_LINE_WIDTH / 2, getWidth(), centerY + ASSIST_LINE_WIDTH / 2, assistPaint);
        }
        canvas.drawPath(path, strokePaint);
        if (showDelete) {
            canvas.drawBitmap(delete, deletePosition.x, deletePosition.y, null);
        }
        if (showRotate) {
            canvas.drawBitmap(rotate, rotatePosition.x, rotatePosition.y, null);
        }
        if (showVoice) {
            Bitmap bitmap = voiceOpen ? voice : shutVoice;
            canvas.drawBitmap(bitmap, voicePosition.x, voicePosition.y, null);
        }
        if (showEdit) {
            canvas.drawBitmap(edit, editPosition.x, editPosition.y, null);
        }
        if (showHorizontalFlip) {
            canvas.drawBitmap(horizontalFlip, horizontalFlipPosition.x, horizontalFlipPosition.y, null);
        }
        // Never reached, because mask mode returns earlier.
        if (maskMode) {
            canvas.drawBitmap(featherBottom, featherPosition.x, featherPosition.y, null);
        }
    }

    /**
     * 方框和各个功能键的点击范围
     *
     * @param event event
     * @return bool
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches whose y is beyond getBottom() are not consumed, so they pass to views
        // underneath.
        if (event.getY() > getBottom()) {
            return false;
        }
        // In keying mode every touch action moves the sample point and posts the color under it,
        // so dragging updates the color live.
        if (showKeyingCircle) {
            keyingPosition.x = event.getX();
            keyingPosition.y = event.getY();
            EventBus.getDefault().post(new EventKeying(grabKeyingColor()));
            invalidate();
            return true;
        }
        if (transformationListener == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Both detectors see every event, including secondary-finger events that the switch below
        // ignores, and their callbacks run before this event's move handling, so scalingOrRotating
        // is already current.
        rotationDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (location == null) {
                    downInDelete = downInVoice = downInEdit = downInHorizontalFlip = false;
                    return true;
                }
                // In mask mode the whole view counts as the element, so a drag anywhere moves the
                // mask.
                downInElement = maskMode || AreaUtils.checkPointInElement(location, x, y);
                downInDelete = AreaUtils.downInRect(x, y, deletePosition, delete.getWidth(),
                        delete.getHeight());
                downInVoice = showVoice && AreaUtils.downInRect(x, y, voicePosition, voice.getWidth(),
                        voice.getHeight());
                downInScaleAndRotate = AreaUtils.downInRect(x, y, rotatePosition, rotate.getWidth(),
                        rotate.getHeight());
                downInEdit = showEdit && AreaUtils.downInRect(x, y, editPosition, edit.getWidth(),
                        edit.getHeight());
                downInHorizontalFlip = showHorizontalFlip && AreaUtils.downInRect(x, y,
                        horizontalFlipPosition, horizontalFlip.getWidth(), horizontalFlip.getHeight());
                // The feather hit rectangle is 30 pixels wider and taller than its icon, anchored
                // at the same top-left point, so it extends only right and down.
                downInFeather = maskMode && AreaUtils.downInRect(x, y,
                        featherPosition, featherBottom.getWidth() + 30, featherBottom.getHeight() + 30);
                // A feather hit does not start a transformation, and neither does a touch outside
                // every region, so no matching transformationStart is sent for those.
                if (downInVoice || downInDelete || downInElement || downInScaleAndRotate || downInEdit || downInHorizontalFlip) {
                    transformationListener.transformationStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (location == null) {
                    return true;
                }
                if (downInScaleAndRotate) {
                    // The box center is the midpoint of the diagonal corners 0 and 2, which holds
                    // for any rotated rectangle.
                    PointF center = new PointF((location.get(0).x + location.get(2).x) / 2, (location.get(0).y + location.get(2).y) / 2);
                    double lastLine = Math.sqrt(Math.pow(lastX - center.x, 2) + Math.pow(lastY - center.y, 2));
                    double currentLine = Math.sqrt(Math.pow(x - center.x, 2) + Math.pow(y - center.y, 2));
                    double rotateLine = Math.atan2(y - center.y, x - center.x) - Math.atan2(lastY - center.y, lastX - center.x);
                    // Dragging from 100 to 120 pixels away from the center gives a ratio of 1.2;
                    // the angle change of the finger around the center, converted to degrees and
                    // negated, becomes the rotation offset.
                    float scaleRatio = (float) (currentLine / lastLine);
                    float offsetRotate = (float) (-rotateLine * 180 / Math.PI);
                    Float cacheRotate = transformationListener.getRotate();
                    if (cacheRotate == null) {
                        return false;
                    }
                    // The same right-angle snapping and hold-back as in the rotation listener,
                    // applied to the angle the rotate handle made.
                    int rotate = (int) (cacheRotate + offsetRotate);
                    rotate = Math.abs(rotate);
                    if (cacheRotate % 90 != 0) {
                        int i = rotate % 90;
                        if (i <= AUTO_TO_RIGHT_ROTATE || i >= 90 - AUTO_TO_RIGHT_ROTATE) {
                            // 自动校正到直角
                            // 置零角度累积值
                            rightAngleSum = 0;
                            // 角度转移
                            rotate = rotate + AUTO_TO_RIGHT_ROTATE * 2;
                            i = rotate % 360 / 90 * 90;
                            offsetRotate = i - Math.abs(cacheRotate);
                            offsetRotate = offsetRotate * (cacheRotate > 0 ? 1 : -1);
                            VibrateUtils.vibrateShort(getContext());
                        }
                    } else {
                        rightAngleSum += offsetRotate;
                        if (Math.abs(rightAngleSum) > AUTO_TO_RIGHT_ROTATE * 1.5) {
                            offsetRotate = rightAngleSum;
                        } else {
                            offsetRotate = 0;
                        }
                    }
                    Float scaleX = transformationListener.getScaleX();
                    if (scaleX != null && (Math.abs(scaleX) > 0.15f || scaleRatio > 1)) {
                        transformationListener.scale(scaleRatio);
                    }
                    transformationListener.rotate(offsetRotate);
                } else if (downInElement) {
                    // Once a pinch or twist has started, one-finger drags are ignored so the
                    // element does not jump when fingers lift unevenly.
                    if (!scalingOrRotating) {
                        translated = true;
                        int destCenterX = getWidth() / 2;
                        int destCenterY = getHeight() / 2;
                        float sourceCenterX = (location.get(0).x + location.get(2).x) / 2;
                        float sourceCenterY = (location.get(0).y + location.get(2).y) / 2;
                        float distanceX = x - lastX;
                        float distanceY = y - lastY;
                        // Translation is measured in canonical coordinates from the translator;
                        // the guide logic below uses raw view-pixel distances instead.
                        PointF update = locationTranslator.mapViewToCanonical(new PointF(x, y));
                        PointF last = locationTranslator.mapViewToCanonical(new PointF(lastX, lastY));
                        PointF offset = new PointF(update.x - last.x, update.y - last.y);
                        float offsetX = offset.x;
                        // Only the mask offset gets a flipped y; translate below receives the
                        // canonical offset as is.
                        float offsetY = -offset.y;
                        if (maskMode) {
                            MaskFxController maskController = transformationListener.getMaskController();
                            if (downInFeather) {
                                maskDelegate.featherTouchEvent(x, y, maskController, featherPosition);
                            } else {
                                maskController.offsetPosition(offsetX, offsetY);
                            }
                        } else {
                            showVerticalLine = false;
                            // The guide appears only when the box center exactly equals the view
                            // center, and stays until the finger has moved more than 7.5 pixels in
                            // that state.
                            if (destCenterX == sourceCenterX) {
                                centerLocationSumX += distanceX;
                                if (Math.abs(centerLocationSumX) > AUTO_TO_CENTER_DISTANCE * 1.5) {
                                    centerLocationSumX = 0;
                                } else {
                                    showVerticalLine = true;
                                }
                            } else if (Math.abs(destCenterX - sourceCenterX) < AUTO_TO_CENTER_DISTANCE && !autoCenterX && isQuickAutoCenter(1)) {
                                autoCenterX = true;
                                VibrateUtils.vibrateShort(getContext());
                            } else {
                                autoCenterX = false;
                            }

                            showHorizontalLine = false;
                            if (destCenterY == sourceCenterY) {
                                centerLocationSumY += distanceY;
                                if (Math.abs(centerLocationSumY) > AUTO_TO_CENTER_DISTANCE * 1.5) {
                                    centerLocationSumY = 0;
                                } else {
                                    showHorizontalLine = true;
                                }
                            } else if (Math.abs(destCenterY - sourceCenterY) < AUTO_TO_CENTER_DISTANCE && !autoCenterY && isQuickAutoCenter(2)) {
                                autoCenterY = true;
                                VibrateUtils.vibrateShort(getContext());
                            } else {
                                autoCenterY = false;
                            }
                            transformationListener.translate(offset);
                        }
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Every lift ends the transformation and clears guides, snap flags and the pinch
                // lock, whatever was hit on down.
                transformationListener.transformationEnd();
                showVerticalLine = false;
                showHorizontalLine = false;
                autoCenterX = false;
                autoCenterY = false;
                scalingOrRotating = false;
                // Only one click is sent, in priority delete, voice, edit, then flip, based on
                // where the finger went down rather than where it lifted.
                if (attachmentClickListener != null) {
                    if (downInDelete) {
                        attachmentClickListener.onDeleteClicked();
                    } else if (downInVoice) {
                        attachmentClickListener.onVoiceClicked();
                        // The voice icon flips locally right after the listener is told, so the
                        // listener does not need to report the new state back.
                        changeVoiceStatus(!voiceOpen);
                    } else if (downInEdit) {
                        // Assumes the view's context is an Activity; any other context fails with
                        // a ClassCastException here.
                        attachmentClickListener.onEditClicked((Activity) getContext());
                    } else if (downInHorizontalFlip) {
                        attachmentClickListener.onHorizontalFlipClicked();
                    }
                }
                // A gesture with no drag is a tap: the FX manager is asked for the element between
                // the last recorded point and the lift point, and a transformable result gets a
                // box with delete and rotate shown and is locked.
                if (!translated) {
                    FxElement fxElement = TimelineContext.getInstance().getFxManager().getClickAreaTransformable(new PointF(lastX, lastY), new PointF(x, y));
                    if (fxElement instanceof TransformableFxElement) {
                        FxTransformable fxTransformable = (FxTransformable) fxElement;
                        setRectPath(fxTransformable.getAndroidLocation(locationTranslator), fxTransformable.canEdit(),
                                fxTransformable.canOutputVoice(), fxTransformable.canHorizontalFlip(), true, true);
                        TimelineContext.getInstance().getFxManager().lockElement(fxElement);
                    }
                }
                translated = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                scalingOrRotating = false;
                break;
        }
        return true;
    }

    /**
     * 距上次触发超过 50 毫秒时记录时间并返回 false，否则返回 true
     */
    public boolean isQuickAutoCenter(int direction) {
        // Direction 1 uses the X timestamp, and any other value uses the Y timestamp.
        long now = System.currentTimeMillis();
        long last = direction == 1 ? lastAutoCenterMillX : lastAutoCenterMillY;
        if (now - last > 50) {
            if (direction == 1) {
                lastAutoCenterMillX = now;
            } else {
                lastAutoCenterMillY = now;
            }
            return false;
        }
        return true;
    }

    /**
     * The list must hold at least four corners in drawing order; flip and edit icons share corner
     * 0, then voice, rotate and delete take corners 1, 2 and 3.
     */
    public void setRectPath(List<PointF> p, boolean showEdit, boolean showVoice,
                            boolean showHorizontalFlip, boolean showDelete, boolean
                                    showRotate) {
        // Cancels any pending one-frame clear so the new box is drawn on the next frame.
        needClear = false;
        location = p;
        this.showEdit = showEdit;
        this.showVoice = showVoice;
        this.showHorizontalFlip = showHorizontalFlip;
        this.showDelete = showDelete;
        this.showRotate = showRotate;
        relocationIcon(horizontalFlipPosition, horizontalFlip, p.get(0).x, p.get(0).y);
        relocationIcon(editPosition, edit, p.get(0).x, p.get(0).y);
        relocationIcon(voicePosition, voice, p.get(1).x, p.get(1).y);
        relocationIcon(rotatePosition, rotate, p.get(2).x, p.get(2).y);
        relocationIcon(deletePosition, delete, p.get(3).x, p.get(3).y);

        path.reset();
        path.moveTo(p.get(0).x, p.get(0).y);
        path.lineTo(p.get(1).x, p.get(1).y);
        path.lineTo(p.get(2).x, p.get(2).y);
        path.lineTo(p.get(3).x, p.get(3).y);
        path.close();
        invalidate();
    }

    public void changeVoiceStatus(boolean open) {
        voiceOpen = open;
        invalidate();
    }

    public void setAttachmentClickListener(AttachmentClickListener attachmentClickListener) {
        this.attachmentClickListener = attachmentClickListener;
    }

    public void setLocationTranslator(LocationTranslator locationTranslator) {
        this.locationTranslator = locationTranslator;
    }

    /**
     * The sample point starts at the view center, or at (0, 0) if the view is not yet laid out.
     * The circle appears on the next redraw, because no invalidate is called here.
     */
    public void startKeying(Bitmap bitmap) {
        keyingBitmap = bitmap;
        keyingPosition.x = getWidth() / 2f;
        keyingPosition.y = getHeight() / 2f;
        showKeyingCircle = true;
    }

    public void closeKeying() {
        showKeyingCircle = false;
    }


    public boolean isKeyingCircle() {
        return showKeyingCircle;
    }

    /**
     * Assumes the bitmap is centered in the view: view x minus half the width gap gives the bitmap
     * x. With a 1080-pixel view and 720-pixel bitmap the gap is 180, so touch x 100 maps to -80
     * and is clamped to 0.
     */
    private int grabKeyingColor() {
        // Requires startKeying to have set the bitmap; drawing or touching in keying mode with
        // none set throws.
        int colorOffsetX = (getWidth() - keyingBitmap.getWidth()) / 2;
        int pixelX = (int) (keyingPosition.x - colorOffsetX);
        int colorOffsetY = (getHeight() - keyingBitmap.getHeight()) / 2;
        int pixelY = (int) (keyingPosition.y - colorOffsetY);
        if (pixelX < 0) {
            pixelX = 0;
        } else if (pixelX > keyingBitmap.getWidth() - 1) {
            pixelX = keyingBitmap.getWidth() - 1;
        }
        if (pixelY < 0) {
            pixelY = 0;
        } else if (pixelY > keyingBitmap.getHeight() - 1) {
            pixelY = keyingBitmap.getHeight() - 1;
        }
        return keyingBitmap.getPixel(pixelX, pixelY);
    }

    public void setMaskEnabled(boolean maskMode) {
        // Redraws only on a real change, so repeated calls with the same value cost nothing.
        if (this.maskMode == maskMode) {
            return;
        }
        this.maskMode = maskMode;
        invalidate();
    }
    public void setTransformationListener(TransformationListener transformationListener) {
        this.transformationListener = transformationListener;
    }
}

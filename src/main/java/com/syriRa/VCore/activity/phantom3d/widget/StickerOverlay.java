/*
 * Draws an outline and delete, edit and rotate handles around the selected sticker and turns
 * touches into changes on a sticker manager. Touch events are mapped from view space into surface
 * space with the inverse surface matrix; the bounding box from the manager is in surface space,
 * used as is for hit tests and mapped back through the surface matrix for drawing. A touch on a
 * handle goes only to the tap and drag detector, while other touches also feed the pinch and twist
 * detectors. The background animation sticker is never outlined and ignores gestures.
 * setStickerManager must be called before touch or draw, since the gesture code and onDraw use the
 * manager without a null check.
 */
package com.syriRa.VCore.activity.phantom3d.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.phantom3d.k.RotateGestureDetector;
import com.shixing.sxvideoengine.SXStickerManager;

import java.lang.reflect.Field;

public class StickerOverlay extends View {

    public String selectedStickerId;


    private boolean editable = false;

    /**
     * When true, gestures scale, rotate and move the sticker itself; otherwise they go to the
     * manager's source calls with 0 as the second argument.
     */
    private boolean stickerMode = true;

    private SXStickerManager stickerManager;

    /**
     * Callbacks for a deleted sticker and an edit tap, plus a state that onDraw asks for on each
     * frame.
     */
    public interface StickerActionListener {
        void onStickerDeleted(String stickerId);

        void onStickerEdit(String stickerId);

        int getStickerState(String stickerId);
    }



    /**
     * Maps surface coordinates to view coordinates; the instance passed to setSurfaceMatrix is
     * kept, not copied.
     */
    private Matrix surfaceMatrix = new Matrix();
    private final Matrix inverseSurfaceMatrix = new Matrix();

    private StickerActionListener actionListener;

    /**
     * Corners in surface coordinates: pair 0 holds the delete handle, pair 1 the edit handle and
     * pair 2 the rotate handle.
     */
    private float[] framePoints = new float[8];
    private final float[] mappedFramePoints = new float[8];

    private final Path outlinePath = new Path();

    /**
     * Scale and rotation captured when a rotate-handle drag starts, so each move sets absolute
     * values from this base instead of stacking deltas.
     */
    float[] startScale = new float[]{1.0f, 1.0f};
    float startRotation = 0.0f;


    PointF startTouch = new PointF();
    PointF center = new PointF();
    private float rotationAngle;
    private String bgAnimationStickerId = "";// 背景动画层贴图ID，用于判断是否可编辑

    /**
     * Angle of the current touch around center minus the start touch's angle: center (0,0), start
     * (10,0), now (0,10) gives 90 - 0 = 90 degrees. Crossing the ±180 line gives values like -340,
     * which the manager receives unchanged.
     */
    private float angleDelta(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
        float startAngle = (float) Math.toDegrees(Math.atan2(startTouch.y - center.y, startTouch.x - center.x));

        return angle - startAngle;
    }

    /**
     * Distance from center now divided by distance at the start: 100 px against 50 px gives 2,
     * doubling startScale. A start touch on the center makes the divisor 0.
     */
    private float scaleRatio(float x, float y) {
        double dist = Math.sqrt((x - center.x) * (x - center.x) + (y - center.y) * (y - center.y));
        double startDist = Math.sqrt((startTouch.x - center.x) * (startTouch.x - center.x) + (startTouch.y - center.y) * (startTouch.y - center.y));
        return (float) (dist / startDist);
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable touchedHandle;
    private Drawable editIcon;
    private Drawable deleteIcon;
    private Drawable rotateIcon;

    private int handleRadius;


    public StickerOverlay(Context context) {
        this(context, null);
    }

    public StickerOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        borderPaint.setColor(Color.parseColor("#fcbb08"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        initHandleIcons();
        initGestureDetectors();
    }

    /**
     * Bounds centered on the origin, so translating the canvas to a corner centers the icon on
     * that corner.
     */
    private Drawable loadHandleIcon(int id) {
        Drawable icon = getResources().getDrawable(id);
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        icon.setBounds(-w / 2, -h / 2, w / 2, h / 2);
        return icon;
    }

    private void initHandleIcons() {
        editIcon = loadHandleIcon(R.drawable.icon_bianji);
        deleteIcon = loadHandleIcon(R.drawable.icon_quxiao);
        rotateIcon = loadHandleIcon(R.drawable.icon_xuanzhuan);
        // Half the edit icon width serves as the hit half-size for all three handles.
        handleRadius = editIcon.getIntrinsicWidth() / 2; // 边框图标大小
    }

    /**
     * Tests a square of side 2*handleRadius around each corner in surface coordinates. Rotate is
     * tried first, so it wins where corners overlap, and edit is only tested while editable is
     * true.
     */
    private Drawable hitTestHandle(float x, float y) {
        if (Math.abs(framePoints[4] - x) <= handleRadius && Math.abs(framePoints[5] - y) <= handleRadius)
            return rotateIcon;

        if (editable && Math.abs(framePoints[2] - x) <= handleRadius && Math.abs(framePoints[3] - y) <= handleRadius)
            return editIcon;

        if (Math.abs(framePoints[0] - x) <= handleRadius && Math.abs(framePoints[1] - y) <= handleRadius)
            return deleteIcon;

        return null;
    }

    private void setStickerFramePoints(float[] points) {
        if (points == null) {
            return;
        }
        framePoints = points;
        // Keeps the view-space copy in step so the outline and icons are drawn where the sticker
        // appears.
        surfaceMatrix.mapPoints(mappedFramePoints, framePoints);
        // Direction of the edge from the first to the second corner, used to tilt the handle icons
        // with the sticker: (0,0) to (10,10) gives 45 degrees.
        rotationAngle = (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }

    private void initGestureDetectors() {
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        rotateDetector = new RotateGestureDetector(new RotationListener());
        // The scale detector's private minimum span is lowered to 20 through reflection so shorter
        // pinches register; if the field is absent or inaccessible the stack trace is printed and
        // the default stays.
        try {
            Field mMinSpanField = scaleDetector.getClass().getDeclaredField("mMinSpan");
            mMinSpanField.setAccessible(true);
            mMinSpanField.set(scaleDetector, 20); // 通过反射减小缩放手势的最小距离
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            // For the background animation sticker the gesture is consumed without changing
            // anything and the edit handle is disabled.
            if (selectedStickerId != null && bgAnimationStickerId != null && !bgAnimationStickerId.isEmpty() && selectedStickerId.equals(bgAnimationStickerId)) {
                editable = false;
                return true;
            }
            if (stickerMode) {
                // The factor multiplies the current scale: 1.1 on (2, 2) gives (2.2, 2.2).
                float[] scale = stickerManager.getStickerScale(selectedStickerId);
                stickerManager.setStickerScale(selectedStickerId, scale[0] * factor, scale[1] * factor);
                invalidate();
            } else {
                stickerManager.sourceScale(selectedStickerId, 0, factor, factor);
            }


            return true;
        }
    }


    private class RotationListener extends RotateGestureDetector.NoOpRotateListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            float rotation = detector.getRotationDelta();
            if (selectedStickerId != null && bgAnimationStickerId != null && !bgAnimationStickerId.isEmpty() && selectedStickerId.equals(bgAnimationStickerId)) {
                editable = false;
                return true;
            }
            if (stickerMode) {
                float r = stickerManager.getStickerRotation(selectedStickerId);
                // The detector's delta is added to the current rotation, so steady twisting
                // accumulates.
                stickerManager.setStickerRotation(selectedStickerId, r + rotation);
                invalidate();
            } else {
                stickerManager.sourceRotate(selectedStickerId, 0, rotation);
            }
            return super.onRotate(detector);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            if (selectedStickerId != null && bgAnimationStickerId != null && !bgAnimationStickerId.isEmpty() && selectedStickerId.equals(bgAnimationStickerId)) {
                editable = false;
                return true;
            }
            // A handle hit on the selected sticker records pendingStickerId so the following tap
            // up does not clear the selection.
            if (selectedStickerId != null) {
                touchedHandle = hitTestHandle(e.getX(), e.getY());
                if (touchedHandle != null) {
                    pendingStickerId = selectedStickerId;
                    if (touchedHandle == rotateIcon) {
                        // Snapshots the center, touch point, scale and rotation that onScroll
                        // measures the drag against.
                        computeCenter();
                        startTouch.set(e.getX(), e.getY());
                        startScale = stickerManager.getStickerScale(selectedStickerId);
                        startRotation = stickerManager.getStickerRotation(selectedStickerId);
                    }
                    return false;
                }
            }

            // Away from a handle, the sticker under the finger is picked; choosing a different one
            // switches to sticker mode and selects it, while a null result keeps the selection
            // until tap up.
            pendingStickerId = stickerManager.getStickerAtPoint(e.getX(), e.getY());
            if (pendingStickerId != null && !pendingStickerId.equals(selectedStickerId)) {
                stickerMode = true;
                selectedStickerId = pendingStickerId;
                invalidate();
            }

            return false;
        }


        /**
         * Sticker hit on the latest down, or null when the touch landed on empty space;
         * onSingleTapUp reads and clears it.
         */
        private String pendingStickerId;


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on empty space drops the selection.
            if (pendingStickerId == null) {
                selectedStickerId = null;
                invalidate();
            }
            pendingStickerId = null;

            if (touchedHandle == deleteIcon) {
                // The sticker is removed before the listener hears of it, and the selection is
                // cleared last so both calls get the id.
                stickerManager.removeSticker(selectedStickerId);
                actionListener.onStickerDeleted(selectedStickerId);
                selectedStickerId = null;
                invalidate();
            } else if (touchedHandle == editIcon) {
                if (actionListener != null) {
                    actionListener.onStickerEdit(selectedStickerId);
                    selectedStickerId = null;
                    invalidate();
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (selectedStickerId != null && bgAnimationStickerId != null && !bgAnimationStickerId.isEmpty() && selectedStickerId.equals(bgAnimationStickerId)) {
                editable = false;
                return true;
            }
            // The rotate-handle drag sets scale and rotation together from the distance and angle
            // of the finger around the sticker center.
            if (touchedHandle == rotateIcon) {
                float x = e2.getX();
                float y = e2.getY();
                float scaleRatio = scaleRatio(x, y);
                float rotation = angleDelta(x, y);
                android.util.Log.i("StickerOverlay", "onScroll: "+selectedStickerId);
                stickerManager.setStickerScale(selectedStickerId, startScale[0] * scaleRatio, startScale[1] * scaleRatio);
                stickerManager.setStickerRotation(selectedStickerId, startRotation + rotation);
                invalidate();
            } else if (stickerMode) {
                // Scroll distances are previous position minus current, so negating them moves the
                // sticker with the finger.
                stickerManager.stickerTranslate(selectedStickerId, -distanceX, -distanceY);
                invalidate();
            } else {
                stickerManager.sourceTranslate(selectedStickerId, 0, -distanceX, -distanceY);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public void setSelectedStickerId(String stickerId) {
        selectedStickerId = stickerId;
        invalidate();
    }

    public void setStickerActionListener(StickerActionListener listener) {
        actionListener = listener;
    }

    public void setStickerManager(SXStickerManager stickerManager) {
        this.stickerManager = stickerManager;
    }

    /**
     * Also computes the inverse used to map touches and remaps the current corners so the outline
     * moves at once.
     */
    public void setSurfaceMatrix(Matrix surfaceMatrix) {
        this.surfaceMatrix = surfaceMatrix;
        this.surfaceMatrix.invert(inverseSurfaceMatrix);// 逆转换矩阵
        this.surfaceMatrix.mapPoints(mappedFramePoints, framePoints);
        invalidate();
    }

    /**
     * Center of the axis-aligned box around the four corners: (0,0), (100,0), (100,50), (0,50)
     * give (50, 25).
     */
    private void computeCenter() {
        PointF min = new PointF(framePoints[0], framePoints[1]);
        PointF max = new PointF(min.x, min.y);
        for (int i = 1; i < 4; i++) {
            min.x = Math.min(min.x, framePoints[i * 2]);
            min.y = Math.min(min.y, framePoints[i * 2 + 1]);

            max.x = Math.max(max.x, framePoints[i * 2]);
            max.y = Math.max(max.y, framePoints[i * 2 + 1]);
        }

        center.set((max.x + min.x) / 2, (max.y + min.y) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedStickerId == null) {
            return;
        }
        if (bgAnimationStickerId != null && !bgAnimationStickerId.isEmpty() && selectedStickerId.equals(bgAnimationStickerId)) {
            return;
        }

        // 获取到当前被选中贴纸的矩形区域
        setStickerFramePoints(stickerManager.getStickerBoundingBox(selectedStickerId));

        outlinePath.reset();
        outlinePath.moveTo(mappedFramePoints[0], mappedFramePoints[1]);
        outlinePath.lineTo(mappedFramePoints[2], mappedFramePoints[3]);
        outlinePath.lineTo(mappedFramePoints[4], mappedFramePoints[5]);
        outlinePath.lineTo(mappedFramePoints[6], mappedFramePoints[7]);

        outlinePath.close();
        canvas.drawPath(outlinePath, borderPaint);

        canvas.save();
        canvas.translate(mappedFramePoints[0], mappedFramePoints[1]);
        canvas.rotate(rotationAngle);
        deleteIcon.draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.translate(mappedFramePoints[2], mappedFramePoints[3]);
        canvas.rotate(rotationAngle);
        editIcon.draw(canvas);
        canvas.restore();

        // Each draw sets editable to true for any state the listener reports, so the edit handle
        // can be hit once the frame is drawn.
        int state = actionListener != null ? actionListener.getStickerState(selectedStickerId) : 0;

        if (state == 1) {
            editable = true;
        } else if (state == 2) {
            editable = true;
        } else {
            editable = true;
        }

        canvas.save();
        canvas.translate(mappedFramePoints[4], mappedFramePoints[5]);
        canvas.rotate(rotationAngle);
        rotateIcon.draw(canvas);
        canvas.restore();

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        android.util.Log.i("StickerOverlay", "onTouchEvent: " + selectedStickerId);
        android.util.Log.i("StickerOverlay", "onTouchEvent: " + bgAnimationStickerId);
        // Mutates the event in place, so every detector below sees surface coordinates.
        event.transform(inverseSurfaceMatrix);

        // ACTION_UP and ACTION_CANCEL always reach the gesture detector so a tap on a handle can
        // finish. Clearing touchedHandle afterwards ends the handle gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            gestureDetector.onTouchEvent(event);
            touchedHandle = null;
            return true;
        }

        // While the delete or edit handle is held, moves are swallowed so the sticker stays put
        // until the tap finishes.
        if (touchedHandle != null && touchedHandle != rotateIcon) {
            return true;
        }

        gestureDetector.onTouchEvent(event);

        // During a rotate-handle drag the pinch and twist detectors are skipped so they do not act
        // on the same sticker.
        if (touchedHandle != null)
            return true;

        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        return true;
    }

    /**
     * An empty or null id turns off the background-sticker checks.
     */
    public void setBgAnimationStickerId(String id) {
        bgAnimationStickerId = id;
    }
}

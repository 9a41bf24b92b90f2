/*
 * Turns raw touches on the preview into controller calls. One finger picks an element or handle on
 * down, drags it on move and reports the locked id under the lift point on up; two fingers rotate
 * and scale the selection by the change in the line between them. While the controller is keying,
 * every event instead moves the sample point and posts the colour under it on the EventBus.
 * Hit-testing walks the element list from the end, so handles are found before elements.
 */
package com.brareto.animation_video.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brareto.animation_video.utils.HitTester;
import com.brareto.animation_video.model.event.EventKeying;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreviewTouchView extends View {
    private PreviewController controller;
    /**
     * Id picked on touch down, -1 when nothing was hit; moves are ignored while it is -1.
     */
    private int activeId = -1;
    private float firstX;
    private float firstY;
    /**
     * Second finger position, -1 when there is none; -1 in both switches moves back to
     * single-finger dragging.
     */
    private float secondX ;
    private float secondY ;
    private boolean multiTouch;

    public PreviewTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subtracts start from end after taking each modulo 360, then folds the result into -180..180.
     * For start 170 and end -170: -170 - 170 = -340, plus 360 gives 20.
     */
    private float normalizeAngle(float start, float end) {
        float res = end % 360 - start % 360;
        if (res < -180) {
            res += 360;
        } else if (res > 180) {
            res -= 360;
        }
        return res;
    }

    private float rotationDelta(float finger0X0, float finger0Y0, float finger1X0,
                                float finger1Y0, float finger0X1, float finger0Y1,
                                float finger1X1, float finger1Y1) {

        // Angle of the vector from finger 1 to finger 0, in degrees.
        float angle0 = (float) Math.toDegrees((float) Math.atan2(finger0Y0 - finger1Y0, finger0X0 - finger1X0));
        float angle1 = (float) Math.toDegrees((float) Math.atan2(finger0Y1 - finger1Y1, finger0X1 - finger1X1));
        return normalizeAngle(angle0, angle1);
    }

    /**
     * Converts the given corners to view coordinates in place before the polygon test.
     */
    private boolean hitTest(List<PointF> bound, float x, float y) {
        for (int i = 0; i < bound.size(); i++) {
            bound.set(i, controller.mapCanonicalToView(bound.get(i)));
        }
        return HitTester.contains(bound, x, y);
    }

    private PreviewElement findElementAt(float x, float y) {
        // topmost element first
        List<PreviewElement> elements = controller.getElements();
        for (int i = elements.size() - 1; i >= 0; i--) {
            PreviewElement element = elements.get(i);
            if (hitTest(element.getBound(), x, y)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Maps the keying point to bitmap pixels, with the bitmap scaled to the view height and
     * centred horizontally. For a 1080x1920 view and a 720x1280 bitmap: shown width 1920*720/1280
     * = 1080, offset 0, and (540, 960) samples pixel (360, 640). Results are clamped to the bitmap
     * edges; 0 is returned with no controller or bitmap.
     */
    private int sampleColor() {
        if (controller == null || controller.getKeyingBitmap() == null) {
            return 0;
        } else {
            Bitmap bitmap = controller.getKeyingBitmap();
            PointF position = controller.getKeyingPoint();
            int width = getHeight() * bitmap.getWidth() / bitmap.getHeight();
            int offset = (getWidth() - width) / 2;
            int x = (int) ((position.x - offset) * bitmap.getWidth() / width);
            int y = (int) (position.y * bitmap.getHeight() / getHeight());
            if (x < 0) {
                x = 0;
            } else if (x > bitmap.getWidth() - 1) {
                x = bitmap.getWidth() - 1;
            }
            if (y < 0) {
                y = 0;
            } else if (y > bitmap.getHeight() - 1) {
                y = bitmap.getHeight() - 1;
            }
            return bitmap.getPixel(x, y);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        //左侧超出
        if (x < 0) {
            return false;
        }
        //右侧超出
        if (x > getRight()) {
            return false;
        }
        //顶部超出
        if (y < 0) {
            return false;
        }
        //底部超出
        if (y > getBottom()) {
            return false;
        }
        //未设置PreviewController
        if (controller == null) {
            return false;
        }
        //！！！取色
        if (controller.isKeying()) {
            // Every action, up included, moves the sample point and posts the sampled colour; the
            // gesture state below is left untouched.
            controller.onTouchDown(x, y);
            EventBus.getDefault().post(new EventKeying(sampleColor()));
            controller.onGestureMove(activeId, firstX, firstY, x, y);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                //初始化数据
                multiTouch = false;
                firstX = x;
                firstY = y;
                secondX = -1;
                secondY = -1;
                //查找是否包含贴图，并且返回id
                PreviewElement element = findElementAt(x, y);
                activeId = element != null ? element.getId() : -1;
                PreviewElement selectedElement = controller.getSelectedElement();
                // A handle touch keeps the current selection; otherwise a touch inside the
                // selected element's bound wins over anything above it, so the selection stays
                // draggable.
                if (controller.isHandle(activeId)) {
                    if (selectedElement != null) {
                        selectedElement.reset2();
                    }
                } else {
                    if (selectedElement != null) {
                        if (hitTest(selectedElement.getBound(), x, y)) {
                            element = selectedElement;
                            activeId = selectedElement.getId();
                        }
                    }
                }
                if (element != null) {
                    element.reset2();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                multiTouch = true;
                //多点触控
                if (event.getActionIndex() == 0) {
                    secondX = firstX;
                    secondY = firstY;
                    firstX = event.getX();
                    firstY = event.getY();
                } else {
                    secondX = event.getX(1);
                    secondY = event.getY(1);
                }
                PreviewElement element = controller.getSelectedElement();
                if (element != null) {
                    element.reset2();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activeId != -1) {
                    //处理多点触控
                    if (secondX != -1 && secondY != -1 && event.getPointerCount() >= 2) {
                        final float x0 = event.getX();
                        final float y0 = event.getY();
                        final float x1 = event.getX(1);
                        final float y1 = event.getY(1);
                        float angle = rotationDelta(firstX, firstY, secondX, secondY, x0, y0, x1, y1);
                        controller.rotateSelected(angle);
                        double preDist = Math.hypot(secondX - firstX, secondY - firstY);
                        double postDist = Math.hypot(x1 - x0, y1 - y0);
                        //缩放
                        controller.scaleSelected((float) (postDist / preDist));

                        // Storing the new positions, and the first finger's at the end of the
                        // case, makes each move a delta from the previous event.
                        secondX = x1;
                        secondY = y1;
                    } else {
                        controller.onGestureMove(activeId, firstX, firstY, x, y);
                    }
                }
                firstX = x;
                firstY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A single-finger lift lets the controller tell a tap (same id as on down) from a
                // drag; after a two-finger gesture the selection is committed directly.
                if (!multiTouch) {
                    int elementId = -1;
                    PreviewElement element = findElementAt(event.getX(), event.getY());
                    if (element != null && element.isLocked()) {
                        elementId = element.getId();
                    }
                    controller.onTouchUp(activeId, elementId);
                } else {
                    PreviewElement element = controller.getSelectedElement();
                    if (element != null) {
                        element.refresh();
                        controller.updateEngine();
                        controller.refreshPreview();
                    }
                }
                multiTouch = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When pointer 0 lifts, the second finger becomes the first; clearing the second
                // finger returns moves to single-finger dragging.
                if (event.getActionIndex() == 0) {
                    firstX = secondX;
                    firstY = secondY;
                } else {
                    firstX = event.getX();
                    firstY = event.getY();
                }
                secondX = -1;
                secondY = -1;
                break;
            }
            default:
                break;
        }
        return true;
    }

    public void setPreviewController(PreviewController controller) {
        this.controller = controller;
    }

}

/*
 * Turns preview gestures into edits of the selected element, using a Viewer for the preview items
 * and for coordinate mapping. The selection is the id held in the shared selectedId LiveData,
 * where -1 means none, and getSelectedElement looks that id up among the viewer items on every
 * call. getElements returns those items followed by the handle stubs that the selection's flags
 * enable, and the touch view hit-tests that list. Keying mode swaps which overlay view is visible,
 * and while it is on, gesture moves only redraw the keying view.
 */
package com.brareto.animation_video.preview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.animation_video.clip.PointMapper;
import com.brareto.animation_video.task.FrameSource;
import com.brareto.animation_video.task.Viewer;
import com.brareto.animation_video.ui.EditMenuController;
import com.brareto.route.provider.anim_video.MainSubscribeAnimVideoProvider;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览操作
 */
public class PreviewControllerImpl implements PreviewController {
    /**
     * Supplies the preview items and the timeline mapper used for every canonical/view conversion,
     * and is refreshed after each edit.
     */
    private final Viewer engine;
    private final FrameSource keyingEngine;
    /**
     * Reused by getElements, which clears and refills it, so a caller holding it sees its contents
     * replaced on the next call.
     */
    private final List<PreviewElement> elementList;
    private final PreviewWidgetView widgetView;
    private final PreviewKeyingWidgetView keyingView;
    private final EditMenuController.EditorHost editCallback;
    /**
     * Selected id, -1 for none; it is unboxed to int, so it must hold a value before
     * getSelectedElement runs.
     */
    private final MutableLiveData<Integer> selectedId;
    /**
     * Scratch point for view-to-canonical conversions in onGestureMove.
     */
    private final PointF tempPoint = new PointF();

    private double startAngle;
    private boolean keying = false;
    /**
     * One stub per handle, index equal to id; layoutHandle rewrites their bound points in place.
     */
    private final PreviewElement[] handleElements;
    private float accumulatedDx;
    private float accumulatedDy;

    // handle ids: 0 edit, 1 flip, 2 rotate/scale, 3 delete
    public static final int[] HANDLE_IDS = new int[]{0, 1, 2, 3};

    /**
     * Creates stubs with ids 0 to 3 and hands getSelectedElement to the widget view, so the
     * overlay outlines whatever selection this controller resolves.
     */
    public PreviewControllerImpl(Viewer engine, FrameSource keyingEngine, PreviewWidgetView widgetView,
                                 PreviewKeyingWidgetView keyingView, MutableLiveData<Integer> selectedId,
                                 EditMenuController.EditorHost editCallback) {
        this.engine = engine;
        this.keyingEngine = keyingEngine;
        this.widgetView = widgetView;
        this.keyingView = keyingView;
        this.selectedId = selectedId;
        this.editCallback = editCallback;
        elementList = new ArrayList<>();
        handleElements = new PreviewElement[HANDLE_IDS.length];
        for (int i = 0; i < handleElements.length; i++) {
            handleElements[i] = new PreviewStubElement(i);
        }
        widgetView.setSelectedPreviewWidgetProvider(this::getSelectedElement);
    }

    /**
     * Fills boundPoint with a rectangle reaching width and height out from anchor on each side,
     * corners 0 top-left, 1 bottom-left, 2 bottom-right, 3 top-right, then maps each corner to
     * canonical space. For a 40x40 bitmap at (100, 200) the corners are (60,160), (60,240),
     * (140,240), (140,160) before mapping. boundPoint needs at least four entries.
     */
    private void layoutHandle(int width, int height, PointF anchor, List<PointF> boundPoint) {
        boundPoint.get(0).set(anchor.x - width, anchor.y - height);
        boundPoint.get(2).set(anchor.x + width, anchor.y + height);
        boundPoint.get(1).set(boundPoint.get(0).x, boundPoint.get(2).y);
        boundPoint.get(3).set(boundPoint.get(2).x, boundPoint.get(0).y);
        for (int i = 0; i < boundPoint.size(); i++) {
            boundPoint.set(i, engine.getTimeline().mapViewToCanonical(boundPoint.get(i)));
        }
    }

    @Override
    public void exitKeying() {
        keyingEngine.release();
        keying = false;
        widgetView.setVisibility(View.VISIBLE);
        keyingView.setVisibility(View.GONE);
    }

    @Override
    public List<PreviewElement> getElements() {
        // Handles are added after the viewer items in id order, so a search from the end of the
        // list reaches them first.
        elementList.clear();
        PreviewElement selectedElement = getSelectedElement();
        elementList.addAll(engine.getPreviewItems());
        if (selectedElement != null) {
            List<PointF> bound = selectedElement.getBound();
            // Converts the selection's bound list to view coordinates in place, so each handle is
            // centred on a view-space corner.
            for (int i = 0; i < bound.size(); i++) {
                PointF point = bound.get(i);
                bound.set(i, engine.getTimeline().mapCanonicalToView(point));
            }
            ElementFlags flags = selectedElement.getFlags();
            // locked enables handle 0 at corner 0; the next blocks map hidden, flipped and
            // selected to handles 1, 2 and 3 at corners 1, 2 and 3, as drawHandles does.
            if (flags.locked) {
                PreviewElement stub = handleElements[0];
                List<PointF> bound1 = stub.getBound();
                Bitmap edit = widgetView.getEdit();
                layoutHandle(edit.getWidth(), edit.getHeight(), bound.get(0), bound1);
                elementList.add(stub);
            }
            if (flags.hidden) {
                PreviewElement stub = handleElements[1];
                List<PointF> bound1 = stub.getBound();
                Bitmap flip = widgetView.getFlip();
                layoutHandle(flip.getWidth(), flip.getHeight(), bound.get(1), bound1);
                elementList.add(stub);
            }
            if (flags.flipped) {
                PreviewElement stub = handleElements[2];
                List<PointF> bound1 = stub.getBound();
                Bitmap rotate = widgetView.getRotate();
                layoutHandle(rotate.getWidth(), rotate.getHeight(), bound.get(2), bound1);
                elementList.add(stub);
            }
            if (flags.selected) {
                PreviewElement stub = handleElements[3];
                List<PointF> bound1 = stub.getBound();
                Bitmap delete = widgetView.getDelete();
                layoutHandle(delete.getWidth(), delete.getHeight(), bound.get(3), bound1);
                elementList.add(stub);
            }
        }
        return elementList;
    }

    @Override
    public void refreshPreview() {
        editCallback.getTimeline().release();
    }

    @Override
    public PointF getKeyingPoint() {
        return keyingEngine.getPosition();
    }

    @Override
    public Bitmap getKeyingBitmap() {
        return keyingEngine.getBitmap();
    }

    @Override
    public boolean isKeying() {
        return keying;
    }

    @Override
    public void startKeying(long position) {
        keyingEngine.seek(position);
        keying = true;
        widgetView.setVisibility(View.GONE);
        keyingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateEngine() {
        editCallback.refreshPreview();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onGestureMove(int activeId, float firstX, float firstY, float x, float y) {
        // A keying move only redraws the sample ring; the point itself is stored by onTouchDown.
        if (keying) {
            keyingView.invalidate();
            return;
        }
        // handles before the rotate handle are not draggable
        for (int handleId : HANDLE_IDS) {
            if (handleId == 2) {
                break;
            }
            if (handleId == activeId) {
                return;
            }
        }
        PreviewElement selectedElement = getSelectedElement();
        if (selectedElement == null) {
            return;
        }
        PointMapper transformer = engine.getTimeline();
        // Both finger positions are mapped to canonical space, so dx and dy are element-space
        // deltas rather than view pixels.
        tempPoint.set(firstX, firstY);
        PointF preCanonical = transformer.mapViewToCanonical(tempPoint);
        tempPoint.set(x, y);
        PointF postCanonical = transformer.mapViewToCanonical(tempPoint);
        float dx = postCanonical.x - preCanonical.x;
        float dy = postCanonical.y - preCanonical.y;
        accumulatedDx += dx;
        accumulatedDy += dy;
        List<PointF> bound = selectedElement.getBound();
        // Midpoint of corners 0 and 2, used as the pivot for the rotate/scale handle.
        float boundViewCentreX = (bound.get(0).x + bound.get(2).x) / 2;
        float boundViewCentreY = (bound.get(0).y + bound.get(2).y) / 2;
        if (activeId == selectedElement.getId()) {
            tempPoint.set(widgetView.getWidth(), widgetView.getHeight());
            PointF canonical = transformer.mapViewToCanonical(tempPoint);
            float maxX = canonical.x;
            float maxY = canonical.y;
            selectedElement.setCenter(dx, dy);
        } else if (activeId == 2) {
            double distance =
                    Math.hypot(bound.get(2).x - boundViewCentreX, bound.get(2).y - boundViewCentreY);
            double scaleDelta = Math.hypot(
                    bound.get(2).x - boundViewCentreX + dx,
                    bound.get(2).y - boundViewCentreY + dy
            ) / distance;
            // A shrinking factor is ignored once |scaleX| is 0.15 or less; growth is always
            // applied.
            if (Math.abs(selectedElement.getScaleX()) > .15f
                    || scaleDelta > 1) {
                selectedElement.scale((float) scaleDelta);
            }

            double angleDelta = Math.toDegrees(Math.atan2(
                    bound.get(2).y - boundViewCentreY + dy,
                    bound.get(2).x - boundViewCentreX + dx
            ) - Math.atan2(
                    bound.get(2).y - boundViewCentreY,
                    bound.get(2).x - boundViewCentreX));
            selectedElement.rotate((float) (startAngle + angleDelta));
        }
        engine.refresh();
        widgetView.invalidate();
    }

    @Override
    public void onTouchUp(int activeId, int upId) {
        PreviewElement selectedElement = getSelectedElement();
        if (activeId != upId) {
            if (selectedElement != null) {
                if (selectedElement.getId() == activeId) {
                    selectedElement.refresh();
                    editCallback.refreshPreview();
                    editCallback.getTimeline().release();
                }
            }
            return;
        }

        if (selectedElement != null) {
            switch (activeId) {
                // edit
                case 0: {
                    String tips = selectedElement.getLabel();
                    ((MainSubscribeAnimVideoProvider) ARouter.getInstance()
                            .build("/main_provider/mainFromVideoAnim").navigation())
                            .startAnimVideoSelectorForResult(editCallback.getActivity(), tips, AppInfoUtils.getAppInfo());
                }
                break;
                case 1: {
                    //镜像
                    selectedElement.flip();
                    engine.refresh();
                    editCallback.getTimeline().release();
                }
                break;
                // delete
                case 3: {
                    // Read before delete, since it is passed to setCurrentPanelType once the
                    // element is gone.
                    int type = selectedElement.getZIndex();
                    selectedElement.delete();
                    engine.refresh();
                    //ui 处理
                    editCallback.selectClipById(-1);
                    editCallback.setCurrentPanelType(type);
                    editCallback.onPaymentRequired();
                    editCallback.getTimeline().release();
                }
                break;
                default:
                    break;
            }
        }
        // A lift on any handle id 0 to 3 never changes the selection below.
        boolean isHandleId = false;
        for (int handleId : HANDLE_IDS) {
            if (upId == handleId) {
                isHandleId = true;
                break;
            }
        }
        // Id 2 (rotate/scale) has no tap action above; like a lift on the selected element it
        // commits the selected element.
        if (selectedElement != null && (selectedElement.getId() == upId || upId == 2)) {
            //刷新
            selectedElement.refresh();
            //engine替换数据
            editCallback.refreshPreview();
            editCallback.getTimeline().release();
        } else if (selectedElement == null || selectedElement.getId() != upId) {
            if (!isHandleId) {
                // selectedId must hold a non-null value, since it is unboxed to int here and in
                // getSelectedElement. A non-handle id reaches here when it is not the selected
                // element's id, so the tapped id, or -1 for empty space, becomes the selection.
                Integer value = selectedId.getValue();
                // Going from a selection to empty space also switches the panel type to 2.
                if (value != -1 && upId == -1) {
                    editCallback.setCurrentPanelType(2);
                }
                selectedId.setValue(upId);
            }
        }
    }

    @Override
    public void onTouchDown(float x, float y) {
        // Called by the touch view only while keying, with view coordinates.
        keyingEngine.setPosition(new PointF(x, y));
    }

    @Override
    public boolean isHandle(int currentId) {
        for (PreviewElement element : handleElements) {
            if (element.getId() == currentId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PreviewElement getSelectedElement() {
        int selectId = selectedId.getValue();
        if (selectId == -1) {
            return null;
        }
        PreviewElement element = null;
        for (PreviewElement previewElement : engine.getPreviewItems()) {
            if (previewElement.getId() == selectId) {
                element = previewElement;
                break;
            }
        }
        return element;
    }

    @Override
    public PointF mapCanonicalToView(PointF point) {
        return engine.getTimeline().mapCanonicalToView(point);
    }

    @Override
    public void rotateSelected(float degrees) {
        PreviewElement selectedElement = getSelectedElement();
        if (selectedElement == null) {
            return;
        }
        // Applies the negated angle with no refresh or redraw; the touch view calls scaleSelected
        // right after, which does both.
        selectedElement.rotate(-degrees);
    }

    @Override
    public void scaleSelected(float ratio) {
        PreviewElement selectedElement = getSelectedElement();
        if (selectedElement == null) {
            return;
        }
        // Same 0.15 floor as the handle drag: a ratio below 1 is ignored once |scaleX| is 0.15 or
        // less.
        if (Math.abs(selectedElement.getScaleX()) > .15f || ratio > 1) {
            selectedElement.scale(ratio);
        }
        engine.refresh();
        widgetView.invalidate();
    }
}

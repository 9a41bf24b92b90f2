/*
 * Declares what the preview touch layer asks of its controller: the selected element and the
 * element list used for hit-testing, touch down, move and up handling, rotating and scaling the
 * selection, and entering or leaving keying mode with its sample point and bitmap.
 */
package com.brareto.animation_video.preview;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.List;

/**
 * 预览相关操作
 */
public interface PreviewController {

    PreviewElement getSelectedElement();

    boolean isHandle(int currentId);

    void onTouchUp(int activeId, int upId);

    void updateEngine();

    void refreshPreview();

    void onGestureMove(int activeId, float firstX, float firstY, float x, float y);

    void onTouchDown(float x, float y);

    boolean isKeying();

    PointF getKeyingPoint();

    Bitmap getKeyingBitmap();

    void startKeying(long currentPosition);

    void exitKeying();
    /**
     * 映射点到当前ui preview上
     */
    PointF mapCanonicalToView(PointF pointF);

    void rotateSelected(float degrees);

    List<PreviewElement> getElements();

    void scaleSelected(float ratio);
}

/*
 * Turns drags on the current element into rotation, but only when its operated element is 3D and
 * has a non-zero touch type, or when the operation page is 3. Each move delta is scaled so that a
 * drag across the full GL width equals 360 degrees. On page 3 the rotation goes to the listener
 * manager. With touch type 2 it accumulates in tempRotate. Otherwise ElementUtil applies it. The
 * gestures that notify or apply a rotation record one history entry when the finger lifts.
 */
package com.valtara.time3d.render.paint;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.key.KeyFrameRotate;
import com.valtara.time3d.util.ElementUtil;

public class DrawRotate extends IPaintAdapter {

    float downPosX;
    float donwPosY;
    /**
     * Placeholder start values; ACTION_DOWN overwrites them before any move uses them.
     */
    float lastPosX = -100;
    float lastPosY = -100;
    /**
     * Set by moves that change or notify a rotation, and read on ACTION_UP to record a single
     * history entry per gesture.
     */
    boolean isNeedRecord = false;

    public DrawRotate(CustPaintView render) {
        super(render);
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(Time3dManager.getInstance().getCurElement() == null){
            return super.onTouchEvent(event);
        }
        BaseElement elementInfo = Time3dManager.getInstance().getCurElement().getOptElement();
        if (elementInfo.is3D()) {
            // Ineligible elements fall back to the base adapter, as CustPaintView expects when it
            // tries this helper last.
            if (!(elementInfo.runtimeInfo().getSupportTouchType() != 0 || Time3dManager.getInstance().getCurOptPage() == 3)) {
                return super.onTouchEvent(event);
            }
        } else {
            return super.onTouchEvent(event);
        }

        float y = event.getY();
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastPosX = x;
                lastPosY = y;
                downPosX = x;
                donwPosY = y;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float moveX = x - lastPosX;
                float moveY = y - lastPosY;
                // Horizontal drag becomes y rotation and vertical drag x rotation. With glWidth
                // 1080, a 270px move gives u1 = 90 degrees.
                float u1 = moveX * 360 / glWidth;
                float v1 = moveY * 360 / glHeight;
                lastPosX = x;
                lastPosY = y;
                if (Time3dManager.getInstance().getCurOptPage() == 3) {
                    Time3dManager.getInstance().getListenerManager().notifyOnTouchRotate(v1, u1, 0f);
                    isNeedRecord = true;
                } else if (elementInfo.getOptElement().runtimeInfo().getSupportTouchType() == 2) {
                    if (elementInfo.tempRotate == null) {
                        elementInfo.tempRotate = new KeyFrameRotate(0f);
                    }
                    elementInfo.tempRotate.yDegree += u1;
                    elementInfo.tempRotate.xDegree += v1;
                } else {
                    isNeedRecord = true;
                    ElementUtil.addElementRotate(elementInfo, v1, u1, 0f);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            {
                if (isNeedRecord) {
                    Time3dManager.getInstance().recordHistoryOpt();
                }
            }
            // The flag is cleared only by ACTION_UP, so it stays set until a gesture's lift is
            // seen.
            isNeedRecord = false;
            break;
        }
        return true;
    }

}

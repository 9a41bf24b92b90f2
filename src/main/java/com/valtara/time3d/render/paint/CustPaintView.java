/*
 * A View drawn over the GL output that hosts several overlay helpers and routes drawing and touch
 * to them according to mOptType. In mode 1 only the colour-picker crosshair draws and takes
 * touches. In every other mode the centre marker, element bounds, pen path and gradient handle
 * draw, and touches pass down a chain of helpers until one consumes them. Position callbacks
 * update the helpers and schedule a delayed redraw through a handler. setGlSize must be called
 * before the helpers have a real size, because init hands them the still-zero glWidth and
 * glHeight.
 */
package com.valtara.time3d.render.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IMainSupportListener;
import com.valtara.time3d.base.IPenOptListener;
import com.valtara.time3d.bean.BaseElement;

import java.util.List;

/**
 * 用于显示, 旋转
 *
 */
public class CustPaintView extends View implements IDrawInteractListener {

    DrawRotate mDrawRotae;
    DrawCenterPoint mDrawCenterPoint;
    DrawEleBound mDrawEleBound;
    DrawPenPath mDrawPenPath;
    BaseElement mCurElement;

    DrawGradualColorLine mDrawGColorLine;

    /**选取前景色相关**/
    DrawPieceColor mDrawPieceColor;

    /**
     * Message code the handler turns into invalidate().
     */
    final int MSG_REFRESH = 10;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so the
     * invalidate() calls run on that thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_REFRESH){
                invalidate();
            }
        }
    };

    public CustPaintView(Context context) {
        super(context);
        init(context);
    }

    public CustPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustPaintView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mDrawRotae = new DrawRotate(this);
        // glWidth and glHeight have no initialiser and are still 0 here, so every helper starts
        // with a zero size until setGlSize runs.
        mDrawRotae.setGlSize(glWidth, glHeight);

        mDrawCenterPoint = new DrawCenterPoint(this);
        mDrawCenterPoint.setGlSize(glWidth, glHeight);

        mDrawEleBound = new DrawEleBound(this);
        mDrawEleBound.setGlSize(glWidth, glHeight);

        mDrawPenPath = new DrawPenPath(this);
        mDrawPenPath.setGlSize(glWidth, glHeight);

        //矩形拖动变色
        mDrawGColorLine = new DrawGradualColorLine(this);
        mDrawGColorLine.setGlSize(glWidth, glHeight);

        //选颜色
        mDrawPieceColor = new DrawPieceColor(this);
        mDrawPieceColor.setGlSize(glWidth, glHeight);
    }

    protected float glWidth;
    protected float glHeight;


    /**
     * Returns the hosting Context only when it implements IMainSupportListener. Otherwise it
     * returns null, so callers such as DrawPieceColor check for null before using it.
     */
    public IMainSupportListener getMainSupportListener() {
        if (getContext() != null && getContext() instanceof IMainSupportListener) {
            return (IMainSupportListener) getContext();
        }
        return null;
    }

    @Override
    public IPenOptListener getPenOptListener() {
        return mDrawPenPath;
    }

    @Override
    public void onBoundCallBack(int native_arg, float centerX, float centerY, float scalx, float scaly, float left, float top, float right, float bottom) {
        // Bound updates are applied only in mode 0, but a redraw is scheduled whatever the mode.
        if (mDrawEleBound != null && mOptType == 0) {
            mDrawEleBound.onBoundCallBack(native_arg, centerX, centerY, scalx, scaly, left, top, right, bottom);
        }
        // Removing the pending message first means a burst of callbacks less than 10 ms apart
        // produces a single invalidate, 10 ms after the last one.
        mHandler.removeMessages(MSG_REFRESH);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In mode 1 only the crosshair is painted; the editing overlays are hidden.
        if (mOptType == 1) {
            if (mDrawPieceColor != null) {
                mDrawPieceColor.draw(canvas);
            }
        } else {
            // Helpers paint in this order, so the pen path and the gradient handle appear on top
            // of the bounds and the centre marker.
            mDrawCenterPoint.draw(canvas);
            if (mDrawEleBound != null) {
                mDrawEleBound.draw(canvas);
            }

            if (mDrawPenPath != null) {
                mDrawPenPath.draw(canvas);
            }

            if (mDrawGColorLine != null) {
                mDrawGColorLine.draw(canvas);
            }
        }
    }

    @Override
    public void onGroupSelectedEleChanged(List<BaseElement> eleList) {
        // Group selection is ignored outside mode 0, and no redraw is requested then.
        if (mDrawEleBound != null && mOptType == 0) {
            mDrawEleBound.setGroupCheckedEleList(eleList);
            invalidate();
        }
    }

    @Override
    public void onReceiveCenterPosi(int native_arg, float centerX, float centerY, float scale) {
        if (mDrawCenterPoint != null && mOptType == 0) {
            mDrawCenterPoint.onReceiveCenterPosi(native_arg, centerX, centerY, scale);
            // The bound helper also receives the centre and scale, so both overlays stay in step.
            mDrawEleBound.onReceiveCenterPosi(native_arg, centerX, centerY, scale);
        }
        mHandler.removeMessages(MSG_REFRESH);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 10);
    }

    @Override
    public void onSelectEleChanged() {
        // Cached so that DrawGradualColorLine can read it through mMainView.mCurElement while
        // drawing.
        mCurElement = Time3dManager.getInstance().getCurElement();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DrawPieceColor.onTouchEvent always returns true, so in mode 1 no other helper ever sees
        // the event.
        if (mOptType == 1) {
            if (mDrawPieceColor != null && mDrawPieceColor.onTouchEvent(event)) {
                return true;
            }
        }

        if (mDrawPenPath != null && mDrawPenPath.onTouchEvent(event)) {
            return true;
        }
        //影视旋转
        BaseElement baseElement = Time3dManager.getInstance().getCurElement();
        // Rotation gets priority over bounds and gradient only for a 3D operated element that has
        // a touch type above 0, or when the current page is 3.
        if (mDrawRotae != null && baseElement != null && baseElement.getOptElement().is3D()) {
            if (baseElement.getOptElement().runtimeInfo().getSupportTouchType() > 0 || Time3dManager.getInstance().getCurOptPage() == 3) {
                if (mDrawRotae.onTouchEvent(event)) {
                    return true;
                }
            }
        }

        //选择元素变换
        if (mDrawEleBound != null) {
            if (mDrawEleBound.onTouchEvent(event)) {
                return true;
            }
        }

        //渐变拖动
        if (mDrawGColorLine != null) {
            if (mDrawGColorLine.onTouchEvent(event)) {
                return true;
            }
        }

        //影视数据操作
        if (mDrawRotae != null) {
            // Rotation is tried again last; DrawRotate repeats its own eligibility checks and
            // falls back to its base class when they fail.
            if (mDrawRotae.onTouchEvent(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores the size and forwards it to every helper; DrawPieceColor also re-centres its
     * crosshair when it receives it.
     */
    public void setGlSize(float width, float height) {
        glHeight = height;
        glWidth = width;
        mDrawCenterPoint.setGlSize(width, height);

        if(mDrawEleBound != null) {
            mDrawEleBound.setGlSize(width, height);
        }

        if(mDrawPenPath != null) {
            mDrawPenPath.setGlSize(width, height);
        }

        if(mDrawGColorLine != null) {
            mDrawGColorLine.setGlSize(width, height);
        }

        if (mDrawPieceColor != null) {
            mDrawPieceColor.setGlSize(width, height);
        }

        if (mDrawRotae != null) {
            mDrawRotae.setGlSize(width, height);
        }
    }

    /**
     * 1 selects colour picking. Bound, centre and group callbacks act only at 0, while drawing and
     * touch treat every value other than 1 alike.
     */
    int mOptType = 0;

    @Override
    public void setOptType(int opt_type) {
        this.mOptType = opt_type;
        // Leaving mode 1 detaches the picker listener. Passing null does not trigger onReplaced on
        // the old listener.
        if (opt_type != 1) {
            if (mDrawPieceColor != null) {
                mDrawPieceColor.setListener(null);
            }
        }
    }

    @Override
    public void setOnColorSelectedListener(DrawPieceColor.IChooseColorListener listener) {
        if (mDrawPieceColor != null) {
            // If a listener is already set, DrawPieceColor calls onReplaced on it before storing
            // the new one.
            mDrawPieceColor.setListener(listener);
        }
    }
}

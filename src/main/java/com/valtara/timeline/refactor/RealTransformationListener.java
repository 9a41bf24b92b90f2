/*
 * A null-safe proxy for TransformationListener. Each call goes to the listener given to
 * setTransformable. With none set, the getters return null and the actions do nothing. The proxy
 * can stay attached while the target behind it changes.
 */
package com.valtara.timeline.refactor;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.valtara.timeline.refactor.video_clip.video_fx_controller.MaskFxController;
import com.valtara.timeline.refactor.widget.TransformationListener;

/**
 * 将变换操作转发给当前设置的变换对象
 */
public class RealTransformationListener implements TransformationListener {

    /**
     * Null until a target is set, or after null is passed to clear it.
     */
    @Nullable
    private TransformationListener transformable;

    @Override
    public MaskFxController getMaskController() {
        if (transformable != null) {
            return transformable.getMaskController();
        }
        return null;
    }

    @Override
    public Float getRotate() {
        if (transformable != null) {
            return transformable.getRotate();
        }
        return null;
    }

    @Override
    public Float getScaleX() {
        if (transformable != null) {
            return transformable.getScaleX();
        }
        return null;
    }

    @Override
    public Float getScaleY() {
        if (transformable != null) {
            return transformable.getScaleY();
        }
        return null;
    }

    @Override
    public PointF getTranslate() {
        if (transformable != null) {
            return transformable.getTranslate();
        }
        return null;
    }

    @Override
    public void rotate(float rotate) {
        if (transformable != null) {
            transformable.rotate(rotate);
        }
    }

    @Override
    public void scale(float scale) {
        if (transformable != null) {
            transformable.scale(scale);
        }
    }

    /**
     * Passing null disconnects the proxy, so later gestures are dropped silently.
     */
    public void setTransformable(@Nullable TransformationListener transformable) {
        this.transformable = transformable;
    }

    @Override
    public void transformationEnd() {
        if (transformable != null) {
            transformable.transformationEnd();
        }
    }

    /**
     * Start and end are forwarded to whatever target is current at each call, so changing the
     * target mid-gesture sends the end to the new one.
     */
    @Override
    public void transformationStart() {
        if (transformable != null) {
            transformable.transformationStart();
        }
    }

    @Override
    public void translate(PointF pointF) {
        if (transformable != null) {
            transformable.translate(pointF);
        }
    }

}

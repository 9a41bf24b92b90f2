/*
 * Declares what an on-screen effect element offers the editor: layer order through z, horizontal
 * mirroring, left and right volume, delete and edit actions with flags that decide whether their
 * buttons show, its outline in view and in effect coordinates, and a preview type. It extends
 * TransformationListener, so rotation, scaling and translation come in through that listener.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.app.Activity;
import android.graphics.PointF;

import androidx.core.util.Pair;

import com.valtara.timeline.refactor.base.LocationTranslator;
import com.valtara.timeline.refactor.widget.TransformationListener;

import java.util.List;

public interface FxTransformable extends TransformationListener {

    /**
     * 返回当前元素等级
     */
    float getZ();

    /**
     * 设置当前元素z轴
     *
     * @param x
     */
    void setZ(float x);

    /**
     * 水平镜像
     */
    void horizontalFlip();

    /**
     * 返回是否能水平镜像
     */
    boolean canHorizontalFlip();

    /**
     * 设置左右音量
     *
     * @param left
     * @param right
     */
    void setVolume(float left, float right);

    /**
     * 返回可被输入左右音量调整
     */
    Pair<Float, Float> getVolume();

    /**
     * 删除转换的Fx
     */
    void delete();

    /**
     * 编辑Fx
     */
    void edit(Activity context);

    /**
     * 是否可做编辑button出现
     */
    boolean canEdit();

    /**
     * 编辑是否可做声音button出现
     */
    boolean canOutputVoice();

    /**
     * 返回变换的Android坐标
     */
    List<PointF> getAndroidLocation(LocationTranslator translator);

    /**
     * 返回Fx内部坐标
     */
    List<PointF> getCanonicalLocation();

    /**
     * 返回预览类型
     */
    int getPreviewType();

    /**
     * These redeclare the listener's transform methods so the interface lists them itself.
     */
    @Override
    Float getRotate();

    @Override
    PointF getTranslate();

    @Override
    void rotate(float angle);

    @Override
    void scale(float scale);

    @Override
    void translate(PointF point);
}

/*
 * Pen-drawn path on the timeline. Its shape is held in extraPoints, a base list of PointData, and
 * optionally in keyFramePoints, snapshots ordered by in-time. Point insertions and removals use
 * the same index in every list, which keeps the lists equal in length. getKeyFramePoint builds the
 * shape at a given time by picking or blending neighbouring snapshots, and addKeyFramePoints
 * stores that shape as a new snapshot. The show methods choose edit views from the point data and
 * the runtime edit mode.
 */
package com.valtara.time3d.bean;

import android.text.TextUtils;

import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.base.IHistoryOpt;
import com.valtara.time3d.bean.key.KeyFramePoints;
import com.valtara.time3d.function_bar.PenHistoryOpt;
import com.valtara.time3d.util.ElementUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 钢笔在时间轴上的元素
 */
public class PenElement extends BaseElement {

    public KeyFramePoints extraPoints; //如果点的数量 == 大于0的keyFramePoints 的个数, 不使用extraPoints
    public boolean closePath;
    /**
     * Ordered by in-time; addKeyFramePoints keeps that order and getKeyFramePoint relies on it.
     */
    public List<KeyFramePoints> keyFramePoints;

    public PenElement() {
        super(109);
        extraPoints = new KeyFramePoints(0);
        if (extraPoints == null) {
            extraPoints = new KeyFramePoints(0);
        }
        borderSwitch = true;
        borderWidth = 3.0f;
        borderColor = 0xFF000000;
        color = 0xFF30BDF5;
    }

    //是否添加过点(遍历,会回退需要考虑)
    public boolean hasPoints() {
        // Either base points or any key frame counts, even a key frame with no points.
        if (extraPoints != null && extraPoints.points.size() > 0) {
            return true;
        }
        if (keyFramePoints != null && keyFramePoints.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Once penHasEnterEditPage is set, an element with no points still counts as created.
     */
    private boolean isEditSucess() {
        if (runtimeInfo().penHasEnterEditPage) { //只要进入过,那就判定为 创建成功
            return true;
        }
        return hasPoints();
    }

    //是否展示大的点编辑界面
    public boolean isShowCanvasEditPage() {
        // Until the element counts as created, both edit views are shown whatever the mode.
        if (!isEditSucess()) {
            return true;
        }
        return runtimeInfo().penEditPointMode > 0;
    }

    public boolean isShowBigEditPage() {
        if (!isEditSucess()) { //还没添加点
            return true;
        }
        // Mode 1 shows the canvas edit view but not the big one; modes 2 and 3 show both.
        return runtimeInfo().penEditPointMode == 2 || runtimeInfo().penEditPointMode == 3;
    }

    //是否需要展示中心
    public boolean isShowCircleCenter() {
        // The center is hidden while any edit view is up, and whenever there are no points.
        return hasPoints() && !isShowCanvasEditPage();
    }

    //操作1: 添加关键帧
    public void addKeyFramePoints(float curTimeS) {
        if (keyFramePoints == null) {
            keyFramePoints = new ArrayList<>();
        }
        // The local variable declared below shadows the field, so the stored list is reached
        // through this alias.
        List<KeyFramePoints> keyFramePointsCopy = keyFramePoints;
        //拿到当前时刻的数据拷贝
        KeyFramePoints keyFramePoints = getKeyFramePoint(curTimeS);
        // With no key frames, getKeyFramePoint returns extraPoints itself, so it is cloned to keep
        // the new key frame from sharing the base points.
        keyFramePoints = keyFramePoints == extraPoints ? keyFramePoints.clone() : keyFramePoints;
        //加到合适的位置
        int index = keyFramePointsCopy.size() > 0 ? -1 : 0;
        for (int i = 0, len = keyFramePointsCopy.size(); i < len; i++) {
            if (curTimeS < keyFramePointsCopy.get(i).getInTimeS()) {
                index = i;
                break;
            }
        }
        //如果没找到,放在最后面
        if (index == -1) {
            index = keyFramePointsCopy.size();
        }
        keyFramePointsCopy.add(index, keyFramePoints);
    }

    /**
     * updatePointIndex must be valid for every list, and each list gets its own clone, so frames
     * never share a point.
     */
    public void addPointData(PointData pointData, int updatePointIndex) {
        //仅仅向点数组中,添加一个点,如果keyFramePoints存在,向附属点也插入一个
        extraPoints.points.add(updatePointIndex, pointData.clone());
        if (keyFramePoints != null) {
            for (int i = 0, len = keyFramePoints.size(); i < len; i++) {
                keyFramePoints.get(i).points.add(updatePointIndex, pointData.clone());
            }
        }
    }

    /**
     * The same index is removed from the base list and from every key frame, so it must exist in
     * each of them.
     */
    public void removePointData(int updatePointIndex) {
        List<KeyFramePoints> keyFramePoints_ = keyFramePoints;
        KeyFramePoints extraPoints_ = extraPoints;
        extraPoints_.points.remove(updatePointIndex);
        if (keyFramePoints_ != null) {
            for (int i = 0, len = keyFramePoints_.size(); i < len; i++) {
                keyFramePoints_.get(i).points.remove(updatePointIndex);
            }
        }
    }

    /**
     * Returns the first key frame within KEY_FRAME_MIN_TIME of currentTimeS, or null. Unlike
     * getKeyFramePoint, it compares the time with no key-frame offset.
     */
    public KeyFramePoints getSelPointsKeyFrame(float currentTimeS) {
        List<KeyFramePoints> keyFramePoints_ = keyFramePoints;
        if (ElementUtil.isNotEmpty(keyFramePoints_)) {
            for (int i = 0, len = keyFramePoints_.size(); i < len; i++) {
                float detlaTimeS = Math.abs(keyFramePoints_.get(i).getInTimeS() - currentTimeS);
                if (detlaTimeS <= Time3DConfig.KEY_FRAME_MIN_TIME) {
                    return keyFramePoints_.get(i);
                }
            }
        }
        return null;
    }

    //操作2: 运行时点数据
    public KeyFramePoints getKeyFramePoint(float timeS) {
        KeyFramePoints reuslt;
        // The lookup uses timeS minus the element's key-frame offset from ElementUtil, while the
        // result is stamped with timeS itself.
        float keyFramePointTime = timeS - ElementUtil.getKeyFrameOffsetTimeS(this);
        // Fallback result when there are neither key frames nor extraPoints.
        reuslt = new KeyFramePoints(timeS);
        //取出两个(最多)相邻的keyFramePoints

        List<KeyFramePoints> keyFramePoints_ = keyFramePoints;
        if (keyFramePoints_ != null && keyFramePoints_.size() > 0) {
            int len = keyFramePoints_.size();
            for (int i = 0; i < len; i++) {
                KeyFramePoints keyFramePoint = keyFramePoints_.get(i);
                if (keyFramePointTime <= keyFramePoint.inTimeS) { //可能时右边界,也可能是中间的某个点
                    // At or before the first key frame, its shape is used without blending.
                    if (i == 0) {
                        reuslt = keyFramePoint.clone(); //使用第一个关键帧
                        break;
                    }
                    float offset;
                    KeyFramePoints leftKeyFramePoint;
                    //这里已经保证至少获取到两帧的数据了(左边界和右边界)
                    leftKeyFramePoint = keyFramePoints_.get(i - 1);
                    //首先计算偏移
                    offset = (keyFramePointTime - leftKeyFramePoint.inTimeS) / (keyFramePoint.inTimeS - leftKeyFramePoint.inTimeS);
                    //再根据偏移,重载KeyFramePoints的计算逻辑,拿到最终偏移值
                    offset = leftKeyFramePoint.getInterplatorValue(offset);
                    //最后根据偏移值,进行关键帧的均值计算
                    if (keyFramePoint.points.size() == leftKeyFramePoint.points.size()) {
                        // Example: left frame at 1 s, right at 3 s, lookup at 1.5 s gives (1.5 -
                        // 1) / (3 - 1) = 0.25, which the left frame's interpolator reshapes before
                        // blending. Frames with different point counts cannot be paired, so the
                        // right frame is used.
                        reuslt = ElementUtil.caluateAvgKeyFrame(leftKeyFramePoint, keyFramePoint, offset);
                    } else {
                        //闭合不闭合不能混合
                        reuslt = keyFramePoint.clone();
                    }
                    break;
                }
                if (i == len - 1) { //超过最后一个关键帧,使用最后一个
                    reuslt = keyFramePoint.clone();
                    break;
                }
            }
            // Each clone or blend is re-stamped with the requested time.
            reuslt.setInTimeS(timeS);
        } else if (extraPoints != null) {
            // Without key frames, the shared extraPoints object is returned and its in-time is
            // overwritten, so a caller that keeps it must clone it, as addKeyFramePoints does.
            reuslt = extraPoints;
            reuslt.setInTimeS(timeS);
        }

        return reuslt;
    }

    @Override
    public BaseElement createNewObj(boolean keepId) throws CloneNotSupportedException {
        // extraPoints and each key frame are cloned, and the clones go into a new list, so the
        // copy does not hold the original's KeyFramePoints objects.
        PenElement penElement = (PenElement) super.createNewObj(keepId);
        //进行深拷贝
        penElement.extraPoints = extraPoints.clone();
        if (keyFramePoints != null && keyFramePoints.size() > 0) {
            penElement.keyFramePoints = new ArrayList<>();
            for (int i = 0, len = keyFramePoints.size(); i < len; i++) {
                penElement.keyFramePoints.add(keyFramePoints.get(i).clone());
            }
        }
        return penElement;
    }


    @Override
    public String getEleName() {
        // Falls back to a fixed label when no name was set.
        if (TextUtils.isEmpty(super.getEleName())) {
            return "钢笔图层";
        }
        return super.getEleName();
    }

    /**
     * Created on the first call and kept in the runtime info, so later calls return the same
     * history object for this element.
     */
    public IHistoryOpt getHistoryOpt() {
        if (runtimeInfo().penHistoryOpt == null) {
            runtimeInfo().penHistoryOpt = new PenHistoryOpt(this);
        }
        return runtimeInfo().penHistoryOpt;
    }


}

/*
 * Base class for fragments that edit one kind of key frame on an element, chosen by a motionType
 * code from 0 to 4. Callers must set the element and the motion type before using the other
 * methods. addKeyFrame, removeKeyFrame and the list lookups all read both fields, and they do
 * nothing or return null while the element is unset. Adding and removing go through KeyFrameUtil
 * and then post the same CodeEvent so the key-frame UI refreshes. Subclasses supply value reset
 * and thumb-drag handling.
 */
package com.valtara.time3d.dialog.motion;

import android.view.View;

import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.bean.key.KeyFrameBase;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.util.KeyFrameUtil;

import java.util.List;

/**
 * 所有关键帧操作基类
 */
public abstract class BaseMotionFragment extends LazyFragment2 implements View.OnClickListener {

    protected int motionType;
    protected BaseElement curElement;


    public void setCurElement(BaseElement curElement) {
        // Stores the element returned by getOptElement, not the one passed in, so all later
        // key-frame work targets that element.
        this.curElement = curElement.getOptElement();
    }

    /**
     * @param motionType 关键帧类型
     */
    public void setMotionType(int motionType) {
        this.motionType = motionType;
    }

    public abstract void resetValue();

    /**
     * 发现有模型图，如果2者中间有模型，则转图模式
     */
    private void checkPicHasModel() {
        BaseElement ele = Time3dManager.getInstance().getCurElement();
        if (ele == null) return;
        //判断图片模式下是否有模型，有模型则切换为图片模式
        if (ele.getRelateModelEle() != null && ele.getRelateModelEle() == curElement) {
            ((SubModelElement) ele).swapModelToPic();
        }
    }

    /**
     * 添加关键帧
     */
    public boolean addKeyFrame() {
        boolean isAdd = false;
        if (curElement != null) {
            // 0: location, 1: center, 2: scale, 3: rotate, 4: alpha
            switch (motionType) {
                case 0:
                    // Location and scale frames also set a runtime change flag on the element
                    // before the frame is added; the other types only add the frame.
                    curElement.runtimeInfo().isLocateChange = true;
                    KeyFrameUtil.addKeyFrame(curElement, 0, null);
                    isAdd = true;
                    break;
                case 1:
                    KeyFrameUtil.addKeyFrame(curElement, 1, null);
                    isAdd = true;
                    break;
                case 2:
                    curElement.runtimeInfo().isScaleChange = true;
                    KeyFrameUtil.addKeyFrame(curElement, 2, null);
                    isAdd = true;
                    break;
                case 3:
                    KeyFrameUtil.addKeyFrame(curElement, 3, null);
                    isAdd = true;
                    break;
                case 4:
                    KeyFrameUtil.addKeyFrame(curElement, 4, null);
                    isAdd = true;
                    break;
                // Any other motionType adds nothing, so the method returns false and posts no
                // event.
                default:
                    break;
            }
        }
        if (isAdd) {
            //判断是否有模型同时
            this.checkPicHasModel();
            EventBusUtil.post(new CodeEvent(21046));
        }
        return isAdd;
    }

    /**
     * 移除关键帧
     */
    public void removeKeyFrame() {
        if (curElement != null) {
            // Removal sets the same runtime flags as addKeyFrame for location and scale, then
            // removes the frame at the manager's current time for any motionType.
            if (motionType == 0) {
                curElement.runtimeInfo().isLocateChange = true;
            } else if (motionType == 2) {
                curElement.runtimeInfo().isScaleChange = true;
            }
            //刷新关键帧数据
            KeyFrameUtil.removeKeyFrame(curElement, motionType, Time3dManager.getInstance().getCurTimeS(), null);
            //刷新关键帧界面
            EventBusUtil.post(new CodeEvent(21046));
        }
    }

    /**
     * 关键帧seekBar
     *
     * @param startDrag
     * @param startX
     * @param startY
     * @param nowX
     * @param nowY
     * @param progress
     */
    public abstract void onThumbScoll(boolean startDrag, int startX, int startY, int nowX, int nowY, float progress);

    /**
     * Returns the element's own list for the motion type, cast unchecked to the caller's T. A
     * caller asking for the wrong frame class only hits a ClassCastException when it reads an
     * item. An unknown type or a missing element gives null.
     */
    public <T extends KeyFrameBase> List<T> getKeyFrameList() {
        if (curElement != null) {
            if (motionType == 0) {
                return (List<T>) curElement.keyFrameLocateList;
            } else if (motionType == 1) {
                return (List<T>) curElement.keyFrameCenterList;
            } else if (motionType == 2) {
                return (List<T>) curElement.keyFrameScaleList;
            } else if (motionType == 3) {
                return (List<T>) curElement.keyFrameRotateList;
            } else if (motionType == 4) {
                return (List<T>) curElement.keyFrameAlphaList;
            }
        }
        return null;
    }


    /**
     * 返回前一个关键帧
     */
    public <T extends KeyFrameBase> T getPreOptSpeedFrame() {
        //插值型
        if (curElement != null) {
            List<T> list = getKeyFrameList();
            if (list != null) {
                int size = list.size();
                // Returns the first pair of neighbours that brackets the current time. For
                // example, frames at 1, 3 and 5 s with current time 4 s return the frame at 3 s.
                // If the time is before the first frame, at or after the last, or there are fewer
                // than two frames, nothing matches and the result is null.
                for (int i = 0; i < size - 1; i++) {
                    if (list.get(i).inTimeS <= Time3dManager.getInstance().getCurTimeS()
                            && list.get(i + 1).inTimeS > Time3dManager.getInstance().getCurTimeS()) {
                        return list.get(i);
                    }
                }
            }
        }
        return null;
    }
}

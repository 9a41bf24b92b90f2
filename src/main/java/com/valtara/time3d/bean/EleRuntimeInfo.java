/*
 * Holds temporary per-element state that sits beside the element's own data. This covers touch and
 * edit-point modes, mask references, cut-out points, the gradual-fill image and path, engine ids,
 * previous values kept for restoring, and undo handles. clone makes the copy used for a new
 * element. It keeps plain values but resets items bound to the source, such as the bitmap, gradual
 * path, shadow id, mask list, history handles and group link. Mask parameters are found by group
 * uuid, and the feather radius can be refreshed from keyframes at a given time.
 */
package com.valtara.time3d.bean;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.MediaSource;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.base.IHistoryOpt;
import com.valtara.time3d.util.KeyFrameUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 画布元素参数记录的时候，临时变量信息，包括选中，编辑等元素状态
 */
public class EleRuntimeInfo implements Cloneable{

    public int orderIndex = 0; // 指定导出位置

    public int supportTouchType = 0; // 指定支持的手势
    // 画笔元素中编辑点的样式
    public int penEditPointMode = 0;
    // 当前元素编辑点指向的元素
    public BaseElement editPointEle;
    /**
     * Holds one MaskParam per mask group that references this element. getMaskParam returns the
     * first one whose groupUUid matches.
     */
    public List<MaskParam> maskInfoList = new ArrayList<>(); // 元素被多个蒙版组引用

    /**
     * 群组元素，如果是非群组元素，不需要赋值
     */
    public GroupElement relateGroupEle;
    public boolean isLocateChange = false; // 标记当前元素的位置是否发生了变动
    public boolean isScaleChange = false; // 标记当前元素的是否发生了尺度的变动(大小，旋转缩放)
    public boolean isFirstOpen3d = false; // 是否首次打开3d
    // 特效选择临时数据
    public String selectEffectUuid; // 选中的特效uuid
    public float mixedShowInPointS; // 选中的特效显示位置(混合中)
    public float mixedShowOutPointS; // 特效超出时长点

    // 抠图相关
    public float featerRadius; // 蒙版羽化半径
    public float[] boundPoints; // 当前抠图框坐标
    public PointF[] controlPointArray;

    public String solidGradualPath; // 渐变path
    public Bitmap solidGradualBmp;

    public int inWholeIndex; // 当前元素在页面中顺序index
    public boolean isDrawingInGL = false;

    /**
     * -1 means no model update time has been recorded yet.
     */
    public float modelPreUpdateTimeS = -1; // 上一次更新模型时的时间戳
    public int modelPreIndex = 0; // 上一次刷新的索引下标
    public int eidtPointMode = 0; // 编辑点模式
    // 阴影在引擎中的 id
    public int shadowJniId = -1;
    public float preAlpha = 1.0f; // 上一次透明度
    public boolean isMaskObj = false; // 是否为蒙版对象
    public int preSolidColorType = 0; // 上次固体颜色
    public boolean preBorderSwitch = false; // 上一次描边状态
    public boolean preShadowSwitch = false; // 上次阴影开关

    // 缓存thickness 用于恢复
    public float preThickValue;
    // 撤销操作记录
    public IHistoryOpt eleHistoryOpt;
    public IHistoryOpt penHistoryOpt;
    public boolean isForceRefreshRotateCenter; // 强制重置旋转中心

    public boolean isPreSetCutColor; // 上一次的更新元素颜色状态
    // 标记当前笔记是否需要刷新画面
    public boolean penNeedGLRefresh;
    public boolean penHasEnterEditPage;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so editPointEle, boundPoints and controlPointArray still point
        // at the source's objects. The following lines reset the fields a copy must not carry
        // over.
        EleRuntimeInfo newInfo = (EleRuntimeInfo) super.clone();
        newInfo.solidGradualBmp = null;
        newInfo.solidGradualPath = null;
        newInfo.shadowJniId = -1;
        newInfo.isMaskObj = false;
        newInfo.preThickValue = 0;
        // A fresh list means adding or removing masks on the copy leaves the source's list
        // untouched.
        newInfo.maskInfoList = new ArrayList<>();
        newInfo.eleHistoryOpt = null;
        newInfo.penHistoryOpt = null;
        newInfo.relateGroupEle = null;
        return newInfo;
    }

    // 如果创建过，则使用之的，不然选新建
    public String getCreateSolidGradualPath() {
        // The stored path is reused while its file exists. Once it is missing or null, a new cache
        // file and path are made.
        if (FileUtils2.isFileExists(solidGradualPath)) {
            return solidGradualPath;
        }
        // 此处路径需要从assets获取
        String tempPicPath = AppContext.getApp().getExternalCacheDir().getAbsolutePath() + "/default.png";
        if (!FileUtils2.isFileExists(tempPicPath)) {
            // 没有
            MediaSource.copyFileFromAssets("default.png", tempPicPath);
        }
        // 将 default.png 复制到新建的缓存文件
        solidGradualPath = ModuleAppUtil.createFileInOutCacheDir(".png");
        FileUtils2.copy(tempPicPath, solidGradualPath);
        return solidGradualPath;
    }

    // 根据蒙版组，获取当前被引用时的参数
    public MaskParam getMaskParam(String groupUuid) {
        // Returns null early for an empty list. With entries present, groupUuid must be non-null
        // because equals is called on it.
        if (maskInfoList.size() == 0) {
            return null;
        }
        for (MaskParam param : maskInfoList) {
            if(groupUuid.equals(param.groupUUid)) {
                return param;
            }
        }
        return null;
    }

    // 添加滑动支持类型标记
    public void setSupportTouchRotate(int touchType) {
        // Stores whatever touch type is passed in; no rotate-specific check is made.
        this.supportTouchType = touchType;
    }

    public int getSupportTouchType() {
        return supportTouchType;
    }

    public void release() {
        // Recycles only a present, not yet recycled bitmap, then drops the reference. The gradual
        // .png file stays on disk.
        if(solidGradualBmp != null && !solidGradualBmp.isRecycled()) {
            solidGradualBmp.recycle();
            solidGradualBmp = null;
        }
    }

    public void removeMaskParam(MaskParam maskParam) {
        maskInfoList.remove(maskParam);
    }


    // 根据关键帧重新获取羽化半径
    public void resetMaskFeaterRadiusDirty(BaseElement ele, float maskTimeS) {
        // Overwrites featherRadius with the keyframe value that KeyFrameUtil yields for this
        // element at maskTimeS.
        this.featerRadius = KeyFrameUtil.getKeyFrameFeather(ele, maskTimeS).featherRadius;
    }
}

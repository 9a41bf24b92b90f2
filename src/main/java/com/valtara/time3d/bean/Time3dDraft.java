/*
 * Serializable record of a draft: format version, template snapshot, iOS flag, storage directory,
 * app version and cover path. createDraftJsonForAndroid takes a clone of the current template from
 * Time3dManager, has each element save its files into mDir with full paths kept, and returns this
 * object as JSON. createDraftModelForIos copies the template instead, syncs model-backed elements
 * back to their picture values, and saves with isMove so paths shrink to file names.
 * restoreDataValid upgrades one loaded element by applying every step whose version threshold is
 * above the stored version.
 */
package com.valtara.time3d.bean;

import com.google.gson.annotations.SerializedName;
import com.brareto.magic_common.common.utils.util.AppUtils;
import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.brareto.magic_common.common.utils.util.JsonUtils;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.key.KeyFrameCenter;
import com.valtara.time3d.bean.key.KeyFrameLocate;
import com.valtara.time3d.bean.key.KeyFrameRotate;
import com.valtara.time3d.bean.key.KeyFrameScale;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 3d草稿
 */

public class Time3dDraft implements Serializable {
    /**
     * The alternate names let Gson also read drafts whose keys are stored as "a", "b" and "c".
     */
    @SerializedName(value = "version", alternate = "a")
    public int version = 7; //版本信息
    @SerializedName(value = "template", alternate = "b")
    public TimeTemplate template; //模板
    public boolean isFromIos = false; //是否来自iOS
    @SerializedName(value = "mDir", alternate = "c")
    public String mDir; //草稿箱存放目录
    public String appVersionName;      //app版本名（当前app)
    public int appVersionCode;      //app版本号（当前app)
    public String converImgPath; //封面路径

    public Time3dDraft(String mDir) {
        this.mDir = mDir;
        // The version is that of the app at the moment the draft object is built, not when it is
        // later serialized.
        appVersionName = AppUtils.getAppVersionName();
        appVersionCode = AppUtils.getAppVersionCode();
    }

    /**
     * 创建Android草稿箱数据
     */
    public String createDraftJsonForAndroid() {
        // saveDraft below runs on the elements of this cloned template, and JsonUtils then
        // serializes that template along with the other fields.
        template = (TimeTemplate) Time3dManager.getInstance().getTemplate().clone();
        if (template.getElementList().size() > 0) {
            int size = template.getElementList().size();
            for (int i = 0; i < size; i++) {
                BaseElement ele = template.getElementList().get(i);
                // isMove false keeps full file paths in the JSON.
                ele.saveDraft(mDir, false);
            }
        }

        return JsonUtils.toJson(this);
    }

    /**
     * 创建iOS草稿箱option文件
     */
    public void createDraftModelForIos() {
        // createNewObj is used here instead of clone, and the prepared template is only stored in
        // the template field; nothing is serialized or returned.
        template = (TimeTemplate) Time3dManager.getInstance().getTemplate().createNewObj();
        if (template.getElementList().size() > 0) {
            int size = template.getElementList().size();
            for (int i = 0; i < size; i++) {
                BaseElement ele = template.getElementList().get(i);
                if (ele instanceof SubModelElement) {
                    SubModelElement modelEle = (SubModelElement) ele;
                    // An element currently shown as a model first takes the model's keyframes and
                    // styling, so the saved picture element carries the current values.
                    if (modelEle.checkIsUsingModel()) {
                        modelEle.swapModelToPic();
                    }
                }
                // isMove true reduces saved paths to file names, as ShapeElement.saveDraft shows.
                ele.saveDraft(mDir, true);
            }
        }
    }

    /**
     * The version blocks are independent, so a draft at version 2 passes through every upgrade in
     * order. For versions below 6, template must already be set, because its canvas width is read.
     */
    public void restoreDataValid(BaseElement ele) {
        if (version < 3) {
            //填充
            if (ele instanceof ShapeElement) {
                // Applies only to shapes with neither a fill colour nor a colour index, which then
                // get fill type 1.
                if (ele.solidColor == -1 && ele.solidColorIndex == -1) {
                    ele.solidColorType = 1;
                }
            }
        } else {
            //支持编组混合
            if (template != null) {
                template.setSupportGroupEditMixed(true);
            }

        }

        if (version < 4) {
            //支持位移
            List<KeyFrameLocate> keyFrameLocateList = ele.keyFrameLocateList;
            // For each transform the same rule applies: if keyframes exist, the static extra value
            // is cleared so the keyframes alone define it.
            if (keyFrameLocateList != null && keyFrameLocateList.size() > 0) {
                if (ele.extraLocate != null) {
                    ele.extraLocate = null;
                }
            }
            //支持旋转
            List<KeyFrameRotate> keyFrameRotateList = ele.keyFrameRotateList;
            if (keyFrameRotateList != null && keyFrameRotateList.size() > 0) {
                if (ele.extraRotate != null) {
                    ele.extraRotate = null;
                }
            }
            //支持缩放
            List<KeyFrameScale> keyFrameScaleList = ele.keyFrameScaleList;
            if (keyFrameScaleList != null && keyFrameScaleList.size() > 0) {
                if (ele.extraScale != null) {
                    ele.extraScale = null;
                }
            }
            //支持锚点
            List<KeyFrameCenter> keyFrameCenterList = ele.keyFrameCenterList;
            if (keyFrameCenterList != null && keyFrameCenterList.size() > 0) {
                if (ele.extraCenter != null) {
                    ele.extraCenter = null;
                }
            }
        }

        if (version < 5) {
            //老版本描边状态直接打开
            if (ele.borderWidth > 0 && ele.borderColor != 0) {
                ele.borderSwitch = true;
            }
        }

        if (version < 6) {
            // A gradient with at least one colour gives fill type 2. Otherwise an indexed,
            // non-zero colour gives 1, and anything else gives 0.
            int[] colors = ele.solidGradualColor;
            if (colors != null && colors.length >= 1) {
                ele.solidColorType = 2;
            } else {
                if (ele.solidColorIndex >= 0 && ele.solidColor != 0) {
                    ele.solidColorType = 1;
                } else {
                    ele.solidColorType = 0;
                }
            }

            //将老的位移属性设置为新的位移属性
            float ratio = Time3DConfig.GL_RATIO / 18.0f;
            //位移
            KeyFrameLocate extraLocate = ele.extraLocate;
            if (extraLocate != null) {
                extraLocate.x = extraLocate.x * ratio;
                extraLocate.y = extraLocate.y * ratio;
                extraLocate.z = extraLocate.z * ratio;
            }
            if (CollectionUtils.isNotEmpty(ele.keyFrameLocateList)) {
                for (KeyFrameLocate locate : ele.keyFrameLocateList) {
                    locate.x = locate.x * ratio;
                    locate.y = locate.y * ratio;
                    locate.z = locate.z * ratio;
                }
            }

            //锚点
            KeyFrameCenter extraCenter = ele.extraCenter;
            if (extraCenter != null) {
                extraCenter.z = extraCenter.z * ratio;
            }

            if (CollectionUtils.isNotEmpty(ele.keyFrameCenterList)) {
                for (KeyFrameCenter center : ele.keyFrameCenterList) {
                    center.z = center.z * ratio;
                }
            }

            //厚度
            float srcScale;
            float gl_ratio;
            // For a canvas width w above 0 the factor is w / 1080 / 12.1 * GL_RATIO * 2. With w =
            // 1080 this equals the fallback GL_RATIO * 2 / 12.1 used when no width is known.
            if (template.getCanvasWidth() > 0) {
                srcScale = 12.1f;
                gl_ratio = template.getCanvasWidth() / 1080.0f / srcScale * Time3DConfig.GL_RATIO * 2.0f;
            } else {
                srcScale = 12.1f;
                gl_ratio = Time3DConfig.GL_RATIO * 2.0f / srcScale;
            }
            // Both thickness directions are scaled by the same factor.
            ele.thickBackward = ele.thickBackward * gl_ratio;
            ele.thickForward = ele.thickForward * gl_ratio;
        }

        if (version < 7) {
            //旧版本草稿按元素类型更新默认颜色
            int elementType = ele.elementType;
            if (elementType == 104) {
                ele.color = 0xFF30BDF5;
            } else if (elementType == 109) {
                ele.color = 0xFF30BDF5;
            } else if (elementType == 105) {
                ele.color = 0xFFFF6C32;
            } else if (elementType == 103) {
                ele.color = 0xFF44D7B6;
            } else if (elementType == 108) {
                ele.color = 0xFFFF3258;
            }
        }
    }
}

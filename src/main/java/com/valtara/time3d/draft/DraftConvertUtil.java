/*
 * Converts a drawing draft between the Android model (Time3dDraft with BaseElement subclasses) and
 * the iOS model (IOSDraftTemplate with IOSMaterial entries), in both directions, through static
 * methods that keep no shared state. convertAndroid_To_Ios walks the element list and flattens
 * each element into one material: canvas settings, transforms, keyframes, effects, six direction
 * maps and type-specific fields. convertIos_To_Android does the reverse. It picks an element class
 * from the material type, dispatches each keyframe by its type code and resolves file paths
 * against a draft directory. It then repairs video, GIF and shape resources. The small private
 * helpers hold the code tables shared by both directions, such as the canvas types, element types
 * and pen control-point sentinels.
 */
package com.valtara.time3d.draft;

import android.graphics.Color;
import android.text.TextUtils;

import com.brareto.magic_common.anima.model.ShotImageCustStyle;
import com.brareto.magic_common.anima.model.ShotImageTextStyle;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.brareto.route.bean.ModuleMusiic;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.DirParam;
import com.valtara.time3d.bean.GifBmpProvider;
import com.valtara.time3d.bean.GifElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.ModelElement;
import com.valtara.time3d.bean.ModelParam;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.PicElement;
import com.valtara.time3d.bean.PointData;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.bean.Time3dDraft;
import com.valtara.time3d.bean.TimeTemplate;
import com.valtara.time3d.bean.TxtElement;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.bean.effect.EffectBase;
import com.valtara.time3d.bean.effect.EffectCutPath;
import com.valtara.time3d.bean.effect.EffectSaber;
import com.valtara.time3d.bean.key.KeyBorderThick;
import com.valtara.time3d.bean.key.KeyCornerRadius;
import com.valtara.time3d.bean.key.KeyCutEnd;
import com.valtara.time3d.bean.key.KeyCutStart;
import com.valtara.time3d.bean.key.KeyFeatherRadius;
import com.valtara.time3d.bean.key.KeyFrameAlpha;
import com.valtara.time3d.bean.key.KeyFrameBase;
import com.valtara.time3d.bean.key.KeyFrameCenter;
import com.valtara.time3d.bean.key.KeyFrameLocate;
import com.valtara.time3d.bean.key.KeyFramePoints;
import com.valtara.time3d.bean.key.KeyFrameRotate;
import com.valtara.time3d.bean.key.KeyFrameScale;
import com.valtara.time3d.bean.key.KeyInnerRingSize;
import com.valtara.time3d.bean.key.KeyOuterRingSize;
import com.valtara.time3d.bean.key.KeySideNums;
import com.valtara.time3d.bean.key.KeyThick;
import com.valtara.time3d.draft.bean.IOSCanvasConfig;
import com.valtara.time3d.draft.bean.IOSDirParam;
import com.valtara.time3d.draft.bean.IOSDraftTemplate;
import com.valtara.time3d.draft.bean.IOSEffect;
import com.valtara.time3d.draft.bean.IOSKeyFrame;
import com.valtara.time3d.draft.bean.IOSMaterial;
import com.valtara.time3d.draft.bean.IOSPenPoint;
import com.valtara.time3d.draft.bean.IOSShapeParams;
import com.valtara.time3d.draft.bean.IOSSystem;
import com.valtara.time3d.util.ShapeResourceUtil;
import com.valtara.time3d.widget.ColorPickView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * a模板与i模板转换
 */

public class DraftConvertUtil {

    //*************start from android to ios**********

    public static IOSDraftTemplate convertAndroid_To_Ios(Time3dDraft draft) {
        // canvasConfig is written both through the local variable and through
        // iosDraftTemplate.canvasConfig, and both names refer to the same object. The result is
        // built fresh, so the Android draft is only read here and never modified.
        IOSDraftTemplate iosDraftTemplate = new IOSDraftTemplate();
        IOSCanvasConfig canvasConfig = new IOSCanvasConfig();
        iosDraftTemplate.canvasConfig = canvasConfig;
        // The directory is copied unchanged. The reverse conversion only falls back to it when the
        // caller passes no default directory.
        canvasConfig.dirPath = draft.mDir;
        canvasConfig.canvasColor = draft.template.getVideoBgColor();
        // The Android canvas size code is renumbered by getIosCanvasType. For example, Android 5
        // becomes iOS 3, and getAndroidCanvasType maps 3 back to 5.
        iosDraftTemplate.canvasConfig.canvasType = getIosCanvasType(draft.template.getCanvasSizeType());
        iosDraftTemplate.canvasConfig.canvasWidth = draft.template.getCanvasWidth();
        iosDraftTemplate.canvasConfig.canvasHeight = draft.template.getCanvasHeight();
        // Only what FileUtils2.getFileName returns is stored. The reverse conversion prepends the
        // resolved draft directory to this value to rebuild a full cover path.
        iosDraftTemplate.canvasConfig.coverImgPath = FileUtils2.getFileName(draft.converImgPath);

        IOSSystem system = new IOSSystem();
        iosDraftTemplate.system = system;
        // The reverse conversion compares this marker against "android". A match clears isFromIos,
        // lets it parse the version and keeps rotation signs unchanged.
        system.os = "android";
        // The int version is written as text so that the reverse conversion can read it back with
        // Integer.parseInt.
        system.version = String.valueOf(draft.version);

        iosDraftTemplate.materialList = new ArrayList<>();

        // Each element yields exactly one IOSMaterial, appended in list order, so material order
        // mirrors element order.
        List<BaseElement> list = draft.template.getElementList();
        for (BaseElement ele : list) {
            IOSMaterial iosMaterial = new IOSMaterial();
            iosMaterial.materialId = ele.uuid;
            iosMaterial.groupId = ele.relateGroupUuid;
            // Android type codes (100 to 109) are renumbered to the iOS material codes. Unmapped
            // codes such as 106 pass through unchanged.
            iosMaterial.materialType = getIosElementType(ele.elementType);
            iosMaterial.inPoint = ele.showInPoint;
            iosMaterial.outPoint = ele.showOutPoint;
            // A non-positive maximum, such as 0 or -1, is replaced by 180. The reverse conversion
            // copies maxDuration straight into maxShowTime, so a round trip turns 0 into 180.
            if (ele.getMaxShowTime() <= 0.0f) {
                iosMaterial.maxDuration = 180.0f;
            } else {
                iosMaterial.maxDuration = ele.getMaxShowTime();
            }
            int elementType = ele.elementType;
            // Only element types 100 to 103 carry a material path. Each is read through its own
            // subclass cast, and type 103 reads the sourcePath field directly instead of a getter.
            if (elementType == 100) {
                iosMaterial.materialPath = ((PicElement) ele).getSourcePath();
            } else if (elementType == 101) {
                iosMaterial.materialPath = ((GifElement) ele).getSourcePath();
            } else if (elementType == 102) {
                iosMaterial.materialPath = ((VideoElement) ele).getSourcePath();
            } else if (elementType == 103) {
                iosMaterial.materialPath = ((MusicElement) ele).sourcePath;
            }
            // The value comes from is3D() here, while the reverse conversion writes it into the
            // isOpen3d field.
            iosMaterial.is3D = ele.is3D();
            // The boolean is encoded as 1 or 0. The reverse conversion treats only the value 1 as
            // true.
            iosMaterial.light = ele.light ? 1 : 0;
            iosMaterial.thick = ele.thickBackward;
            iosMaterial.isShow = ele.isVisiable;
            iosMaterial.isReplaceable = ele.isReplaceable;
            // The float border width is truncated to an int, so 2.7 becomes 2.
            iosMaterial.strokeWidth = (int) ele.borderWidth;
            iosMaterial.strokeColor = ele.borderColor;
            iosMaterial.strokeSwitch = ele.borderSwitch;
            iosMaterial.fillColorType = ele.solidColorType;
            iosMaterial.fillColor = ele.solidColor;
            iosMaterial.gradientColorList = ele.solidGradualColor;
            // The gradient degree is truncated the same way, so 45.9 becomes 45.
            iosMaterial.gradientAngle = (int)ele.solidGradualDegree;
            // Each extra transform is copied only when present. Otherwise the IOSMaterial keeps
            // its own default values, which the reverse conversion treats as "unset" only when
            // they are zero (or one for scale).
            if (ele.extraLocate != null) {
                iosMaterial.offsetX = ele.extraLocate.x;
                iosMaterial.offsetY = ele.extraLocate.y;
                iosMaterial.offsetZ = ele.extraLocate.z;
            }
            if (ele.extraCenter != null) {
                iosMaterial.rotateCenterX = ele.extraCenter.x;
                iosMaterial.rotateCenterY = ele.extraCenter.y;
                iosMaterial.rotateCenterZ = ele.extraCenter.z;
            }
            if (ele.extraScale != null) {
                // Android stores scale as a percentage and iOS stores it as a factor. For example,
                // width 150 becomes scaleX 1.5, and the reverse conversion multiplies by 100 to
                // get 150 back.
                iosMaterial.scaleX = ele.extraScale.width / 100.0f;
                iosMaterial.scaleY = ele.extraScale.height / 100.0f;
                iosMaterial.scaleZ = ele.extraScale.thick / 100.0f;
            }
            if (ele.extraRotate != null) {
                iosMaterial.rotateX = ele.extraRotate.xDegree;
                iosMaterial.rotateY = ele.extraRotate.yDegree;
                iosMaterial.rotateZ = ele.extraRotate.zDegree;
            }
            iosMaterial.alpha = ele.alpha;
            iosMaterial.internalOffsetTime = ele.showInSubOffsetTimeS;
            // All keyframe kinds are flattened into one list. The reverse conversion does not rely
            // on list position and dispatches every frame on its type field instead.
            iosMaterial.keyFrameList = new ArrayList<>();
            // Common keyframe lists go first in this fixed order. A null or empty list adds
            // nothing, because addIosKeyFrameFromAndroid skips it.
            addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ele.keyFrameScaleList);
            addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ele.keyFrameAlphaList);
            addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ele.keyFrameCenterList);
            addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ele.keyFrameLocateList);
            addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ele.keyFrameRotateList);
            addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ele.keyThickList);
            addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ele.keyFeatherRList);
            // Pen elements (109) add their point keyframes, and shape elements (104) add their
            // five shape-parameter keyframe lists after the common ones.
            if (ele.elementType == 109) {
                addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ((PenElement)ele).keyFramePoints);
            } else if(ele.elementType == 104){
                addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ((ShapeElement)ele).keySideNumsList);
                addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ((ShapeElement)ele).keyInnerRingSizeList);
                addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ((ShapeElement)ele).keyOuterRingSizeList);
                addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ((ShapeElement)ele).keyBorderThickList);
                addIosKeyFrameFromAndroid(iosMaterial.keyFrameList, ((ShapeElement)ele).keyCornerRadiusList);
            }
            //effect list
            if (CollectionUtils.isNotEmpty(ele.effectList)) {
                iosMaterial.effectList = new ArrayList<>();
                for (EffectBase effectBase : ele.effectList) {
                    IOSEffect iosEffect = new IOSEffect();
                    // copyToIos fills the iOS effect first. The keyFrameList is assigned
                    // afterwards on that same object, so the cut-path frames end up inside the
                    // effect rather than on the material.
                    effectBase.copyToIos(iosEffect);
                    iosMaterial.effectList.add(iosEffect);
                    // Only effect type 1 is cast to EffectCutPath and carries keyframes (start and
                    // end lists). The reverse conversion reads these back by keyframe types 13 and
                    // 14.
                    if(effectBase.effectType == 1){
                        EffectCutPath efcut = (EffectCutPath)effectBase;
                        iosEffect.keyFrameList = new ArrayList<>();
                        addIosKeyFrameFromAndroid(iosEffect.keyFrameList,efcut.keyCutStartList);
                        addIosKeyFrameFromAndroid(iosEffect.keyFrameList,efcut.keyCutEndList);
                    }
                }
            }
            // All six direction maps are always written, with directionType 0 to 5 in the order
            // front, back, left, right, top, bottom. getIosDirParam dereferences each one, so none
            // of the six may be null.
            iosMaterial.mapList = new ArrayList<>();
            iosMaterial.mapList.add(getIosDirParam(ele.dirFront,0));
            iosMaterial.mapList.add(getIosDirParam(ele.dirBack,1));
            iosMaterial.mapList.add(getIosDirParam(ele.dirLeft,2));
            iosMaterial.mapList.add(getIosDirParam(ele.dirRight,3));
            iosMaterial.mapList.add(getIosDirParam(ele.dirTop,4));
            iosMaterial.mapList.add(getIosDirParam(ele.dirBottom,5));
            iosMaterial.name = ele.getEleName();
            iosMaterial.color = ele.getEleColor();
            // Music and video both export trim points and volume, but they derive them
            // differently, as the two branches below show.
            if (ele.elementType == 103) {
                MusicElement mele = (MusicElement) ele;
                //音乐裁切信息
                if (mele.moduleMusiic != null) {
                    // Milliseconds become seconds. For example, cutStartMs 2500 becomes trimIn
                    // 2.5. If moduleMusiic is null, the trims keep the material defaults.
                    iosMaterial.trimIn = mele.moduleMusiic.cutStartMs / 1000.0f;
                    iosMaterial.trimOut = mele.moduleMusiic.cutEndMs / 1000.0f;
                }
                iosMaterial.volume = mele.volume;
            } else if (ele.elementType == 102) {
                // trimOut is derived rather than stored: trimIn 1.0 plus durationS 4.0 gives 5.0.
                // On the way back, the video duration is taken from maxDuration and trimOut is not
                // read for videos.
                VideoElement vele = (VideoElement) ele;
                iosMaterial.trimIn = vele.trimIn;
                iosMaterial.trimOut = iosMaterial.trimIn + vele.durationS;
                iosMaterial.volume = vele.volume;
            }
            // Text-image elements (108) take their text, color and size from textStyle. When
            // textStyle is null, none of the text fields are written.
            if (ele.elementType == 108) {
                TxtImgElement timg = (TxtImgElement) ele;
                if(timg.textStyle != null){
                    iosMaterial.text = timg.textStyle.getPhotoDesc();
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, and that exception aborts the whole conversion.
                    iosMaterial.textColor = Color.parseColor(timg.textStyle.getColor());
                    iosMaterial.fontSize = timg.textStyle.getSize();
                    iosMaterial.fontPath = FileUtils2.getFileName(timg.fontFilePath);
                }
            } else if (ele.elementType == 106) {
                // Plain text elements (106) keep code 106 as their material type, because
                // getIosElementType passes it through. Their font path is copied without being
                // reduced to a file name.
                TxtElement txtEle = (TxtElement) ele;
                iosMaterial.text = txtEle.text;
                iosMaterial.textColor = txtEle.txtColor;
                iosMaterial.fontSize = txtEle.txtSize;
                iosMaterial.fontPath = txtEle.fontFilePath;
            }
            // Model data is exported only when a related model exists. modelMaterialId is set only
            // while the use-model switch is open. The reverse conversion rebuilds the model only
            // when both modelMaterialId and objPath are non-empty.
            if(ele instanceof SubModelElement){
                SubModelElement subModelElement = (SubModelElement)ele;
                ModelElement model = subModelElement.getRelateModelEle();
                if(model != null){
                    iosMaterial.objPath = model.modelObjPath;
                    iosMaterial.objListPath = model.modelObjList;
                    iosMaterial.isMirror = model.mirror;
                    iosMaterial.isLight = model.light;
                    // The repeat counts are truncated to ints, so 2.5 becomes 2.
                    iosMaterial.xRepeat = (int)model.xRepeat;
                    iosMaterial.yRepeat = (int)model.yRepeat;
                    if(subModelElement.isUseModelSwitchOpen()){
                        iosMaterial.modelMaterialId = model.uuid;
                    }
                }
            }
            //形状
            if(ele.elementType == 104){
                // Every shape parameter is copied one to one into a fresh IOSShapeParams. The
                // reverse conversion restores them only when shapeParams is present.
                ShapeElement sEle = (ShapeElement)ele;
                iosMaterial.shapeParams = new IOSShapeParams();
                iosMaterial.shapeParams.shapeType = sEle.sourceType;
                iosMaterial.shapeParams.shapePath = sEle.getSourcePath(); //使用templateId更好
                iosMaterial.shapeParams.width = sEle.rectWidth;
                iosMaterial.shapeParams.height = sEle.rectHeight;
                iosMaterial.shapeParams.corner = sEle.rectAngle;
                iosMaterial.shapeParams.sideNum = sEle.sideNum;
                iosMaterial.shapeParams.sideSize = sEle.sideSize;
                iosMaterial.shapeParams.sideAngle = sEle.sideAngle;
                iosMaterial.shapeParams.sideOutsideSize = sEle.sideOutsideSize;
                iosMaterial.shapeParams.sideInternalSize = sEle.sideInternalSize;
                iosMaterial.shapeParams.rectThickness = sEle.rectThickness;
                iosMaterial.shapeParams.pieStartAngle = sEle.pieStartAngle;
                iosMaterial.shapeParams.pieEndAngle = sEle.pieEndAngle;
                iosMaterial.shapeParams.pieDiameter = sEle.pieDiameter;
                iosMaterial.shapeParams.ringThickness = sEle.ringThickness;
            }
            //画笔
            if(ele.elementType == 109){
                // extraPoints must be non-null here, since its points list is read without a
                // check. When there are no points, penPoints stays unassigned and nothing is added
                // back on import.
                PenElement pEle = (PenElement)ele;
                iosMaterial.isClosed = pEle.closePath;
                if(pEle.extraPoints.points.size() > 0){
                    iosMaterial.penPoints = new ArrayList<>();
                    for(PointData pd: pEle.extraPoints.points){
                        IOSPenPoint iosPenPoint = getIosPenPoint(pd);
                        iosMaterial.penPoints.add(iosPenPoint);
                    }
                }
            }
            //组
            if(ele.elementType == 105){
                // Mask type and feather radius are specific to group elements (105).
                GroupElement gEle = (GroupElement)ele;
                iosMaterial.maskType = gEle.maskType;
                iosMaterial.featherRadius = gEle.featherRadius;
            }

            // Shadow settings are exported for every element type, after all type-specific fields.
            iosMaterial.shadowSwitch = ele.shadowSwitch;
            iosMaterial.shadowColor = ele.shadowColor;
            iosMaterial.shadowSize = ele.shadowSize;
            iosDraftTemplate.materialList.add(iosMaterial);
        }
        return iosDraftTemplate;
    }

    /**
     * Maps Android canvas size codes to iOS codes: 1→0, 2→1, 3→2, 4→4, 5→3, and anything else →5.
     * getAndroidCanvasType sends iOS 0 and 5 to its default of 1, so an unknown Android code comes
     * back as 1.
     */
    private static int getIosCanvasType(int canvasSizeType) {
        switch (canvasSizeType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 3;
            default:
                return 5;
        }
    }


    /**
     * Maps Android element codes to iOS material codes: 100→0, 102→1, 108→2, 104→3, 103→4, 105→5,
     * 101→6, 109→7. The value -1 marks "no mapping found".
     */
    private static int getIosElementType(int elementType) {
        //0 图片, 1视频, 2 文字, 3 纯色或渐变, 4 音乐
        int result = -1;
        switch (elementType) {
            case 100:
                result = 0;
                break;
            case 102:
                result = 1;
                break;
            case 108:
                result = 2;
                break;
            case 104:
                result = 3;
                break;
            case 103:
                result = 4;
                break;
            case 101:
                result = 6;
                break;
            case 105:
                result = 5;
                break;
            case 109:
                result = 7;
                break;
        }
        if (result != -1) {
            return result;
        }
        // Unmapped codes are returned unchanged. This is how type 106 reaches iOS as 106 and is
        // recognised again by getAndroidElementEle.
        return elementType;
    }

    /**
     * Builds one map entry with the given direction index. dir is dereferenced without a check, so
     * a null DirParam throws here.
     */
    private static IOSDirParam getIosDirParam(DirParam dir,int type) {
        IOSDirParam iosDirParam = new IOSDirParam();
        iosDirParam.directionType = type;
        iosDirParam.mapPath = dir.getSourcePath();
        iosDirParam.isReplaceable = dir.isReplaceable;
        iosDirParam.moveX = dir.moveX;
        iosDirParam.moveY = dir.moveY;
        return iosDirParam;
    }


    /**
     * Converts a pen point to iOS form. Each control point is written either as real coordinates
     * or as the pair 20000, 20000, which getAndroidPenPoint rejects through its below-10000 test.
     */
    private static IOSPenPoint getIosPenPoint(PointData pd) {
        IOSPenPoint pp = new IOSPenPoint();
        pp.pointX = pd.gl_x;
        pp.pointY = pd.gl_y;
        // The left control point is exported only when its array exists and isLeftCorner is true.
        // For example, an array with isLeftCorner false still becomes 20000, 20000. The right side
        // below follows the same rule independently.
        if(pd.gl_ctl_left == null || !pd.isLeftCorner){
            pp.controlPointAX = 20000.0f;
            pp.controlPointAY = 20000.0f;
        }else{
            pp.controlPointAX = pd.gl_ctl_left[0];
            pp.controlPointAY = pd.gl_ctl_left[1];
        }
        if(pd.gl_ctl_right == null || !pd.isRightCorner){
            pp.controlPointBX = 20000.0f;
            pp.controlPointBY = 20000.0f;
        }else{
            pp.controlPointBX = pd.gl_ctl_right[0];
            pp.controlPointBY = pd.gl_ctl_right[1];
        }
        return pp;
    }


    /**
     * Appends one IOSKeyFrame per Android keyframe, keeping list order. Because it only appends,
     * several calls can fill one shared target list. A null or empty source list is skipped. The
     * type code and values come from each frame's copyToIos.
     */
    private static <T extends KeyFrameBase> void addIosKeyFrameFromAndroid(List<IOSKeyFrame> iosKeyList, List<T> list) {
        if (list != null && list.size() > 0) {
            for (T keyFrame : list) {
                IOSKeyFrame iosKeyFrame = new IOSKeyFrame();
                keyFrame.copyToIos(iosKeyFrame);
                iosKeyList.add(iosKeyFrame);
            }
        }
    }

    //************start from ios to android **************

    public static Time3dDraft convertIos_To_Android(IOSDraftTemplate iosDraftTemplate, String defaultDir) {
        // Builds a new Android draft and leaves every unset element field at its constructor
        // default. Materials whose type has no Android class are skipped silently.
        Time3dDraft time3dDraft = new Time3dDraft("");
        // The draft counts as coming from iOS unless the system block says "android". When system
        // is null, isFromIos stays true but xAngle stays 1, so no sign flip happens.
        time3dDraft.isFromIos = true;
        // The factor is applied only to z rotations, both the static rotateZ and each rotation
        // keyframe. With -1, an iOS value of 30 becomes -30.
        int xAngle = 1; //android 保存为正，ios为负，需要乘于这个系数。
        IOSSystem sys = iosDraftTemplate.system;
        if(sys != null){
            if("android".equals(sys.os)){
                time3dDraft.isFromIos = false;
                // Integer.parseInt throws NumberFormatException for a null or non-numeric version.
                // Only drafts marked "android" reach this line.
                time3dDraft.version = Integer.parseInt(iosDraftTemplate.system.version);
                xAngle = 1;
            }else{
                xAngle = -1;
            }
        }
        time3dDraft.template = new TimeTemplate();
        time3dDraft.template.setSupportGroupEditMixed(true);
        String dirPath = defaultDir;
        IOSCanvasConfig canvasConfig = iosDraftTemplate.canvasConfig;
        if(canvasConfig != null){
            // Canvas size, background color and size type are set only when canvasConfig exists.
            // Otherwise the TimeTemplate defaults remain.
            time3dDraft.template.setCanvasWidth(canvasConfig.canvasWidth,canvasConfig.canvasHeight);
            time3dDraft.template.setVideoBgColor(iosDraftTemplate.canvasConfig.canvasColor);
            time3dDraft.template.setCanvasSizeType(getAndroidCanvasType(iosDraftTemplate.canvasConfig.canvasType));
            //文件夹路径
            if(TextUtils.isEmpty(defaultDir) && !TextUtils.isEmpty(iosDraftTemplate.canvasConfig.dirPath)){
                dirPath = iosDraftTemplate.canvasConfig.dirPath;
            }
        }
        // Appends the separator so that file names can be concatenated directly. For example,
        // "/data/draft" becomes "/data/draft/". An empty path stays empty.
        if(!TextUtils.isEmpty(dirPath) && !dirPath.endsWith(File.separator) ){
            dirPath += File.separator;
        }
        if(canvasConfig != null){
            // This prefixes the cover file name with the directory and writes the result back into
            // the input template, so the caller's IOSDraftTemplate is modified as well.
            iosDraftTemplate.canvasConfig.coverImgPath = dirPath + iosDraftTemplate.canvasConfig.coverImgPath;
            time3dDraft.converImgPath = iosDraftTemplate.canvasConfig.coverImgPath;
        }

        List<IOSMaterial> materialList = iosDraftTemplate.materialList;
        // The shape resource helper is created lazily, at most once per call, and only when a
        // shape file is missing.
        ShapeResourceUtil shapeResourceUtil = null;
        if (materialList != null && materialList.size() > 0) {
            for (IOSMaterial material : iosDraftTemplate.materialList) {
                // A null result means the material type has no Android class, and the whole
                // material is then dropped.
                BaseElement ele = getAndroidElementEle(material.materialType);
                if (ele != null) {
                    ele.uuid = material.materialId;
                    // The group link uses setRelateGroupUuid rather than a direct field write,
                    // unlike the export side.
                    ele.setRelateGroupUuid(material.groupId);
                    ele.showOutPoint = material.outPoint;
                    ele.showInPoint = material.inPoint;
                    // maxDuration may hold the 180 fallback written by the export side.
                    ele.maxShowTime= material.maxDuration;
                    if (ele.elementType == 100) {
                        ((PicElement) ele).setSourcePath(material.materialPath);
                    } else if (ele.elementType == 101) {
                        ((GifElement) ele).setSourcePath(material.materialPath);
                    } else if (ele.elementType == 102) {
                        ((VideoElement) ele).setSourcePath(material.materialPath);
                    } else if (ele.elementType == 103) {
                        ((MusicElement) ele).sourcePath = material.materialPath;
                        // Music from an iOS draft gets a freshly generated uuid, and its
                        // materialId is discarded. Android-origin drafts keep the original id.
                        if(time3dDraft.isFromIos){
                            ele.uuid = UUID.randomUUID().toString();
                        }
                    }
                    ele.isOpen3d = material.is3D;
                    if (material.light == 1) {
                        ele.light = true;
                    } else {
                        ele.light = false;
                    }
                    ele.isReplaceable = material.isReplaceable;
                    ele.color = material.color;
                    ele.name = material.name;
                    // One iOS thickness feeds both the forward and the backward thickness, while
                    // the export side writes only thickBackward.
                    ele.thickBackward = ele.thickForward = material.thick;
                    ele.isVisiable = material.isShow;
                    ele.borderWidth = material.strokeWidth;
                    ele.borderColor = material.strokeColor;
                    ele.borderSwitch = material.strokeSwitch;
                    ele.solidColorType = material.fillColorType;
                    ele.solidColor = material.fillColor;
                    ele.solidGradualColor = material.gradientColorList;
                    ele.solidGradualDegree = material.gradientAngle;
                    // The extra transform objects are created only when a value differs from its
                    // neutral value (0 for offset, center and rotation, 1 for scale). Otherwise
                    // the element keeps its default.
                    if (material.offsetX != 0 || material.offsetY != 0 || material.offsetZ != 0) {
                        ele.extraLocate = new KeyFrameLocate(0);
                        ele.extraLocate.x = material.offsetX;
                        ele.extraLocate.y = material.offsetY;
                        ele.extraLocate.z = material.offsetZ;
                    }
                    if (material.rotateCenterX != 0 || material.rotateCenterY != 0 || material.rotateCenterZ != 0) {
                        ele.extraCenter = new KeyFrameCenter(0);
                        ele.extraCenter.x = material.rotateCenterX;
                        ele.extraCenter.y = material.rotateCenterY;
                        ele.extraCenter.z = material.rotateCenterZ;
                    }
                    if (material.scaleX != 1 || material.scaleY != 1 || material.scaleZ != 1) {
                        ele.extraScale = new KeyFrameScale(0);
                        // A factor becomes a percentage: scaleX 1.5 becomes width 150.
                        ele.extraScale.width = material.scaleX * 100;
                        ele.extraScale.height = material.scaleY * 100;
                        ele.extraScale.thick = material.scaleZ * 100;
                    }
                    if (material.rotateX != 0 || material.rotateY != 0 || material.rotateZ != 0) {
                        ele.extraRotate = new KeyFrameRotate(0);
                        ele.extraRotate.xDegree = material.rotateX;
                        ele.extraRotate.yDegree = material.rotateY;
                        // Only the z angle takes the platform sign factor.
                        ele.extraRotate.zDegree = material.rotateZ * xAngle;
                    }
                    ele.alpha = material.alpha;
                    ele.showInSubOffsetTimeS = material.internalOffsetTime;
                    // Dispatches on type codes: 0 locate, 1 center, 2 scale, 3 rotate, 4 alpha, 5
                    // pen points, 6 feather, 7 thickness, and 8 to 12 shape parameters. Each
                    // target list is created the first time a frame of its kind arrives, so kinds
                    // without frames stay null.
                    if (material.keyFrameList != null && material.keyFrameList.size() > 0) {
                        for (IOSKeyFrame iosFrame : material.keyFrameList) {
                            if (iosFrame.type == 0) {
                                if (ele.keyFrameLocateList == null) {
                                    ele.keyFrameLocateList = new ArrayList<>();
                                }
                                ele.keyFrameLocateList.add(getAndroidKeyFrame(iosFrame, new KeyFrameLocate(iosFrame.time)));
                            } else if (iosFrame.type == 1) {
                                if (ele.keyFrameCenterList == null) {
                                    ele.keyFrameCenterList = new ArrayList<>();
                                }
                                ele.keyFrameCenterList.add(getAndroidKeyFrame(iosFrame, new KeyFrameCenter(iosFrame.time)));
                            } else if (iosFrame.type == 2) {
                                if (ele.keyFrameScaleList == null) {
                                    ele.keyFrameScaleList = new ArrayList<>();
                                }
                                ele.keyFrameScaleList.add(getAndroidKeyFrame(iosFrame, new KeyFrameScale(iosFrame.time)));
                            } else if (iosFrame.type == 3) {
                                if (ele.keyFrameRotateList == null) {
                                    ele.keyFrameRotateList = new ArrayList<>();
                                }
                                KeyFrameRotate keyFrameRotate = getAndroidKeyFrame(iosFrame, new KeyFrameRotate(iosFrame.time));
                                // Each rotation keyframe is read first and then has its z angle
                                // multiplied by xAngle, matching the static rotation above.
                                keyFrameRotate.zDegree = keyFrameRotate.zDegree * xAngle;

                                ele.keyFrameRotateList.add(keyFrameRotate);
                            } else if (iosFrame.type == 4) {
                                if (ele.keyFrameAlphaList == null) {
                                    ele.keyFrameAlphaList = new ArrayList<>();
                                }
                                ele.keyFrameAlphaList.add(getAndroidKeyFrame(iosFrame, new KeyFrameAlpha(iosFrame.time)));
                            }else if(iosFrame.type == 5 && CollectionUtils.isNotEmpty(iosFrame.penPoints) &&
                                    ele.elementType == 109){
                                PenElement pele = (PenElement)ele;
                                if(pele.keyFramePoints == null){
                                    pele.keyFramePoints = new ArrayList<>();
                                }
                                KeyFramePoints kfpt = getAndroidKeyFrame(iosFrame, new KeyFramePoints(iosFrame.time));
                                pele.keyFramePoints.add(kfpt);
                            } else if (iosFrame.type == 6) {
                                if (ele.keyFeatherRList == null) {
                                    ele.keyFeatherRList = new ArrayList<>();
                                }
                                ele.keyFeatherRList.add(getAndroidKeyFrame(iosFrame, new KeyFeatherRadius(iosFrame.time)));
                            }else if(iosFrame.type == 7) {
                                if(ele.keyThickList == null){
                                    ele.keyThickList = new ArrayList<>();
                                }
                                ele.keyThickList.add(getAndroidKeyFrame(iosFrame,new KeyThick(iosFrame.time)));
                            }else if(ele.elementType == 104){
                                //形状的关键帧
                                ShapeElement shapeEle = (ShapeElement)ele;
                                // Type codes map to side count, inner ring, outer ring, border
                                // thickness and corner radius, in that order, matching the list
                                // order used on export.
                                if(iosFrame.type == 8){
                                    if(shapeEle.keySideNumsList == null){
                                        shapeEle.keySideNumsList = new ArrayList<>();
                                    }
                                    shapeEle.keySideNumsList.add(getAndroidKeyFrame(iosFrame, new KeySideNums(iosFrame.time)));
                                }else if(iosFrame.type == 9){
                                    if(shapeEle.keyInnerRingSizeList == null){
                                        shapeEle.keyInnerRingSizeList = new ArrayList<>();
                                    }
                                    shapeEle.keyInnerRingSizeList.add(getAndroidKeyFrame(iosFrame, new KeyInnerRingSize(iosFrame.time)));
                                }else if(iosFrame.type == 10){
                                    if(shapeEle.keyOuterRingSizeList == null){
                                        shapeEle.keyOuterRingSizeList = new ArrayList<>();
                                    }
                                    shapeEle.keyOuterRingSizeList.add(getAndroidKeyFrame(iosFrame, new KeyOuterRingSize(iosFrame.time)));
                                }else if(iosFrame.type == 11){
                                    if(shapeEle.keyBorderThickList == null){
                                        shapeEle.keyBorderThickList = new ArrayList<>();
                                    }
                                    shapeEle.keyBorderThickList.add(getAndroidKeyFrame(iosFrame, new KeyBorderThick(iosFrame.time)));
                                }else if(iosFrame.type == 12){
                                    if(shapeEle.keyCornerRadiusList == null){
                                        shapeEle.keyCornerRadiusList = new ArrayList<>();
                                    }
                                    shapeEle.keyCornerRadiusList.add(getAndroidKeyFrame(iosFrame, new KeyCornerRadius(iosFrame.time)));
                                }
                            }
                        }
                    }
                    //effectlist
                    if (CollectionUtils.isNotEmpty(material.effectList)) {
                        // A new effect list is created only when the material has effects. Effect
                        // type 0 becomes EffectSaber, 1 becomes EffectCutPath, and any other type
                        // is skipped.
                        ele.effectList = new ArrayList<>();
                        for (IOSEffect effect : material.effectList) {
                            EffectBase eb = null;
                            if (effect.effectType == 0) {
                                eb = new EffectSaber();
                            } else if (effect.effectType == 1) {
                                eb = new EffectCutPath();
                            }
                            if(eb != null){
                                ele.effectList.add(eb);
                                if(CollectionUtils.isNotEmpty(effect.keyFrameList)){
                                    for (IOSKeyFrame ik : effect.keyFrameList) {
                                        // Code 13 fills the cut start list and 14 the cut end
                                        // list, each created on first use. Other codes are
                                        // ignored. These branches cast the effect to
                                        // EffectCutPath.
                                        if (ik.type == 13) {
                                            if(((EffectCutPath) eb).keyCutStartList == null){
                                                ((EffectCutPath) eb).keyCutStartList = new ArrayList<>();
                                            }
                                            KeyCutStart keyCutStart = getAndroidKeyFrame(ik, new KeyCutStart(ik.time));
                                            ((EffectCutPath)eb).keyCutStartList.add(keyCutStart);
                                        } else if (ik.type == 14) {
                                            if(((EffectCutPath) eb).keyCutEndList == null){
                                                ((EffectCutPath) eb).keyCutEndList = new ArrayList<>();
                                            }
                                            KeyCutEnd keyCutEnd = getAndroidKeyFrame(ik, new KeyCutEnd(ik.time));
                                            ((EffectCutPath)eb).keyCutEndList.add(keyCutEnd);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //DirParam
                    if(CollectionUtils.isNotEmpty(material.mapList)){
                        // Entries are matched by directionType, not by position. Codes outside 0
                        // to 5 are ignored, and directions without an entry keep the element's
                        // defaults.
                        for(IOSDirParam dir: material.mapList){
                            if(dir.directionType == 0){
                                getAndroidDirParam(dir,ele.dirFront);
                            }else if(dir.directionType == 1){
                                getAndroidDirParam(dir,ele.dirBack);
                            }else if(dir.directionType == 2){
                                getAndroidDirParam(dir,ele.dirLeft);
                            }else if(dir.directionType == 3){
                                getAndroidDirParam(dir,ele.dirRight);
                            }else if(dir.directionType == 4){
                                getAndroidDirParam(dir,ele.dirTop);
                            }else if(dir.directionType == 5){
                                getAndroidDirParam(dir,ele.dirBottom);
                            }
                        }
                    }
                    // Every music element gets a new ModuleMusiic, even when the trims are zero.
                    if (ele.elementType == 103) {
                        MusicElement music = (MusicElement) ele;
                        music.moduleMusiic = new ModuleMusiic();
                        // Seconds become milliseconds truncated by the long cast. For example, 2.5
                        // s gives 2500 ms, and 0.0019 s gives 1 ms.
                        music.moduleMusiic.cutStartMs = (long) (material.trimIn * 1000);
                        music.moduleMusiic.cutEndMs = (long) (material.trimOut*1000);
                        music.volume = material.volume;
                    } else if (ele.elementType == 102) {
                        VideoElement video = (VideoElement) ele;
                        // The video duration is restored from maxDuration, together with trimIn.
                        // The exported trimOut is not used.
                        video.durationS =material.maxDuration;
                        video.trimIn = material.trimIn;
                    }
                    if (ele.elementType == 106) {
                        TxtElement tele = (TxtElement) ele;
                        tele.text = material.text;
                        tele.txtColor = material.textColor;
                        // The font size is widened to float by the multiplication.
                        tele.txtSize = material.fontSize * 1.0f;
                        tele.fontFilePath = material.fontPath;
                    } else if (ele.elementType == 108) {
                        TxtImgElement tele = (TxtImgElement) ele;
                        tele.textStyle = new ShotImageCustStyle();
                        tele.textStyle.setPhotoDesc(material.text);
                        // The int color is turned back into a string with
                        // ColorPickView.toHexEncoding, since the export side read this style color
                        // through Color.parseColor.
                        tele.textStyle.setColor(ColorPickView.toHexEncoding(material.textColor,true));
                        tele.textStyle.setSize(material.fontSize * 1.0f);
                        tele.fontFilePath = material.fontPath;
                    }
                    //shape
                    //sourcePath
                    if(material.shapeParams != null && ele.elementType == 104){
                        ShapeElement sEle = (ShapeElement) ele;
                        sEle.sourceType = material.shapeParams.shapeType;
                        // ".png" is added when the path does not already contain it anywhere. For
                        // example, "star" becomes "star.png" and "star.png" is unchanged. A null
                        // or empty path is kept as is.
                        if(!TextUtils.isEmpty(material.shapeParams.shapePath) && !material.shapeParams.shapePath.contains(".png")){
                            sEle.sourcePath = material.shapeParams.shapePath + ".png";
                        }else{
                            sEle.sourcePath = material.shapeParams.shapePath;
                        }
                        sEle.rectWidth = material.shapeParams.width;
                        sEle.rectHeight = material.shapeParams.height;
                        sEle.rectAngle = material.shapeParams.corner;
                        sEle.sideNum = material.shapeParams.sideNum;
                        sEle.sideSize = material.shapeParams.sideSize;
                        sEle.sideAngle = material.shapeParams.sideAngle;
                        sEle.sideOutsideSize = material.shapeParams.sideOutsideSize;
                        sEle.sideInternalSize = material.shapeParams.sideInternalSize;
                        sEle.rectThickness = material.shapeParams.rectThickness;
                        sEle.pieStartAngle = material.shapeParams.pieStartAngle;
                        sEle.pieEndAngle = material.shapeParams.pieEndAngle;
                        sEle.pieDiameter = material.shapeParams.pieDiameter;
                        sEle.ringThickness = material.shapeParams.ringThickness;
                    }
                    //画笔
                    if(ele.elementType == 109){
                        // Points are appended to the element's existing extraPoints list in iOS
                        // order. Control points are decoded by getAndroidPenPoint.
                        PenElement pele = (PenElement)ele;
                        pele.closePath = material.isClosed;
                        if(CollectionUtils.isNotEmpty(material.penPoints)){
                            for(IOSPenPoint ip:material.penPoints){
                                PointData pd = getAndroidPenPoint(ip);
                                pele.extraPoints.points.add(pd);
                            }
                        }
                    }
                    //组
                    if(ele.elementType == 105){
                        GroupElement gEle = (GroupElement)ele;
                        gEle.maskType = material.maskType;
                        gEle.featherRadius = material.featherRadius;
                    }
                    // The model is rebuilt only when both the id and the obj path are present. The
                    // model must be created before swapPicToModel and getRelateModelEle, because
                    // the mirror, light and repeat values are written onto the object that
                    // getRelateModelEle returns.
                    if(ele instanceof SubModelElement){
                        //三维数字等
                        if(!TextUtils.isEmpty(material.modelMaterialId) && !TextUtils.isEmpty(material.objPath)){
                            SubModelElement smEle = (SubModelElement)ele;
                            ModelParam param = new ModelParam();
                            param.localModelObjPath = material.objPath;
                            smEle.createRelateModelEle(param);
                            smEle.swapPicToModel(); //手动调用业务层的改变并负值给Model
                            smEle.setUseModelSwitch(true);
                            ModelElement mele = smEle.getRelateModelEle();
                            mele.mirror = material.isMirror;
                            mele.light = material.isLight;
                            mele.xRepeat = material.xRepeat;
                            mele.yRepeat = material.yRepeat;
                        }
                    }
                    // Shadow settings are applied to every element type, whatever its class.
                    ele.shadowSwitch = material.shadowSwitch;
                    ele.shadowSize = material.shadowSize;
                    ele.shadowColor = material.shadowColor;

                    // Path restoration runs after every path field has been set and before the
                    // video and GIF branches below read source paths back.
                    ele.restoreDraftPathForIos(dirPath);
                    //视频资源的Model化资源
                    if(ele.elementType == 102 && ele.getRelateModelEle() != null){
                        ele.checkDraftValid();
                        VideoElement vele = (VideoElement)ele;
                        ele.getRelateModelEle().sourcePath = vele.getModelCreatedSoucePath();
                    }else if(ele.elementType == 101 && ele.getRelateModelEle() != null){
                        GifElement gele = (GifElement)ele;
                        // A GIF with a related model gets a new provider over its source path. Its
                        // first frame (index 0) becomes the first picture path before the model's
                        // path is assigned.
                        gele.gifBmpProvider = new GifBmpProvider(gele.sourcePath);
                        gele.setFirstPicPath(gele.gifBmpProvider.getPathInGif(0));
                        ele.getRelateModelEle().sourcePath = gele.getModelCreatedSoucePath();
                    }
                    //检查形状资源的文件合法性
                    if(ele.elementType == 104){
                        ShapeElement sEle = (ShapeElement)ele;
                        if(!FileUtils2.isFileExist(sEle.getSourcePath())){
                            if(shapeResourceUtil == null){
                                shapeResourceUtil = new ShapeResourceUtil();
                                shapeResourceUtil.loadShapeSync();
                            }
                            sEle.sourcePath = shapeResourceUtil.getLocalShapePath(sEle.sourcePath);
                        }
                    }
                    // Elements are appended in material order. Materials with unmapped types were
                    // skipped earlier and leave no gap.
                    time3dDraft.template.getElementList().add(ele);
                }
            }
        }
        return time3dDraft;
    }
    /**
     * Writes into the DirParam the element already owns instead of creating a new one, so the
     * element's direction objects must be non-null.
     */
    private static void getAndroidDirParam(IOSDirParam from,DirParam to){
        to.setSourcePath(from.mapPath);
        to.moveX = from.moveX;
        to.moveY = from.moveY;
        to.isReplaceable = from.isReplaceable;
    }
    /**
     * Inverse of getIosElementType: codes 0 to 7 create the matching element class. Any other code
     * gives null unless it is 106, which is checked after the switch.
     */
    private static BaseElement getAndroidElementEle(int materialType) {
        //0 图片, 1视频, 2 文字, 3 纯色或渐变, 4 音乐
        BaseElement ele = null;
        switch (materialType) {
            case 0:
                ele = new PicElement();
                break;
            case 1:
                ele = new VideoElement();
                break;
            case 2:
                ele = new TxtImgElement();
                break;
            case 3:
                ele = new ShapeElement();
                break;
            case 4:
                ele = new MusicElement();
                break;
            case 5:
                ele = new GroupElement();
                break;
            case 6:
                ele = new GifElement();
                break;
            case 7:
                ele = new PenElement();
                break;
            default:
                break;
        }
        // Code 106 is the pass-through value written for plain text elements. Because the switch
        // has no case for it, it is handled separately here.
        if(ele == null && materialType == 106){
            ele = new TxtElement();
        }
        return ele;
    }

    /**
     * Fills the given keyframe from the iOS one and returns that same object, so callers get the
     * concrete keyframe type without a cast.
     */
    private static <T extends KeyFrameBase> T getAndroidKeyFrame(IOSKeyFrame iosKeyFrame, T keyBase) {
        keyBase.readFromIos(iosKeyFrame);
        return keyBase;
    }

    /**
     * Inverse canvas mapping: iOS 1→2, 2→3, 3→5, 4→4, and everything else (including 0 and 5) →1.
     */
    private static int getAndroidCanvasType(int canvasType) {
        switch (canvasType) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 5;
            case 4:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * Decodes a pen point from iOS form. Position goes both into the constructor and into gl_x and
     * gl_y. Each control point is decoded independently of the other.
     */
    private static PointData getAndroidPenPoint(IOSPenPoint ip) {
        PointData pd = new PointData(ip.pointX,ip.pointY);
        pd.gl_x = ip.pointX;
        pd.gl_y = ip.pointY;
        // A control point counts as set only when both coordinates are below 10000. For example,
        // (150, -20) is accepted and sets isLeftCorner, while the export sentinel (20000, 20000)
        // is rejected and leaves the flag and the array untouched.
        if(ip.controlPointAX < 10000 && ip.controlPointAY < 10000){
            pd.isLeftCorner = true;
            pd.gl_ctl_left = new float[]{ip.controlPointAX,ip.controlPointAY};
        }
        if(ip.controlPointBX < 10000 && ip.controlPointBY < 10000){
            pd.isRightCorner = true;
            pd.gl_ctl_right = new float[]{ip.controlPointBX,ip.controlPointBY};
        }
        return pd;
    }
}

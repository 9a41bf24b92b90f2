/*
 * Holds one timeline element's editable state: colors, border, shadow and cut-out settings, six
 * per-face DirParam materials, keyframe lists, effects and group links, plus a transient
 * EleRuntimeInfo cache that runtimeInfo() recreates when missing. Group membership is stored as
 * relateGroupUuid and resolved lazily through Time3dManager into runtimeInfo().relateGroupEle by
 * checkRelateGroupEle, which getParentGroup, isSubEleInGroup and isShowWhenInGroup build on.
 * calcRealShowTimeInTimeLine writes the effective show window into the runtime info. createNewObj
 * makes an independent copy, while saveDraft, checkDraftValid, restoreDraftPathForIos and release
 * are forwarded to each of the six faces.
 */
package com.valtara.time3d.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.effect.EffectBase;
import com.valtara.time3d.bean.key.KeyFeatherRadius;
import com.valtara.time3d.bean.key.KeyFrameAlpha;
import com.valtara.time3d.bean.key.KeyFrameCenter;
import com.valtara.time3d.bean.key.KeyFrameLocate;
import com.valtara.time3d.bean.key.KeyFrameRotate;
import com.valtara.time3d.bean.key.KeyFrameScale;
import com.valtara.time3d.bean.key.KeyThick;
import com.valtara.time3d.util.ElementUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BaseElement implements Serializable, Cloneable {
    public int elementType;
    /**
     * -1 marks an element with no native counterpart yet; clone and createNewObj reset it to -1 so
     * a copy never shares the original's id.
     */
    public int jniUid = -1;
    public int color = Color.WHITE;
    public float maxShowTime = -1;
    public boolean isVisiable = true;//元素是否可见,用于预览页面进行关键帧配置使用
    //创建元素传进来的值
    public String name;
    /**
     * Transient, so it is null after deserialization; code should go through runtimeInfo(), which
     * recreates it, rather than read the field directly.
     */
    private transient EleRuntimeInfo runtimeInfo = new EleRuntimeInfo();
    public float volume = 1.0f;
    public float alpha = 1.0f;// 总透明度 0-1
    /**
     * 纯色
     */
    public int solidColorType = 0;
    public int solidColor = Color.TRANSPARENT;
    public int solidColorIndex = -1;     //纯色的索引值
    /**
     * 渐变色
     */
    public int [] solidGradualColor;
    public float solidGradualDegree;

    /**
     * 边缘颜色
     */
    public int borderColor = Color.WHITE;
    public int borderColorIndex = 0;     //边缘的索引值
    public boolean borderSwitch = false;
    public float borderWidth = 0; // 0-1
    public float borderAlpha = 1f; // 0-1
    /**
     * 投影
     */
    public boolean shadowSwitch = false;
    public float shadowSize = 0f;
    public int shadowColor = Color.WHITE ;
    public boolean light = true;    //投影默认开光

    /**
     * 抠图
     */
    public boolean cutOutSwitch = false;
    public int cutOutColor = 0xFF00FF00; // 抠出的颜色
    public DirParam dirFront = new DirParam("前", 0);
    public DirParam dirBack = new DirParam("后", 1);
    public DirParam dirLeft = new DirParam("左", 2);
    public DirParam dirRight = new DirParam("右", 3);
    public DirParam dirTop = new DirParam("上", 4);
    public DirParam dirBottom = new DirParam("下", 5);
    public float thickForward = 0f;
    public float thickBackward = 0f;//厚度
    public float showInPoint;
    public float showOutPoint;
    public float showInSubOffsetTimeS;
    /**
     * Identity that relateGroupUuid links point at; createNewObj replaces it unless asked to keep
     * it.
     */
    public String uuid = UUID.randomUUID().toString();
    public boolean isOpen3d = false;
    /**
     * Changed through setUseModelSwitch, which also turns 3D off when enabling.
     */
    protected boolean useModelSwitch = false; //是否使用模型
    public List<KeyFrameAlpha> keyFrameAlphaList;
    public List<KeyFrameCenter> keyFrameCenterList;
    public List<KeyFrameLocate> keyFrameLocateList;
    public List<KeyFrameRotate> keyFrameRotateList;
    public List<KeyFrameScale> keyFrameScaleList;
    public List<KeyThick> keyThickList;
    public List<KeyFeatherRadius> keyFeatherRList;
    public KeyFrameScale extraScale;
    public KeyFrameCenter extraCenter;
    public KeyFrameRotate extraRotate;
    public KeyFrameRotate tempRotate;
    public KeyFrameLocate extraLocate;
    public List<EffectBase> effectList;
    public boolean isReplaceable = false; //是否可替换
    /**
     * Uuid of the parent group; null or empty means top level, as checkRelateGroupEle and
     * isShowWhenInGroup treat it.
     */
    public String relateGroupUuid; //多组混拍关联的父组
    public BaseElement() {
    }

    public BaseElement(int elementType) {
        this.elementType = elementType;
    }

    public BaseElement(int elementType, float maxShowTime) {
        this.maxShowTime = maxShowTime;
        this.elementType = elementType;
    }


    /**
     * Under TIME_GROUP_MIXED the window runs from ElementUtil's computed start to the top group's
     * end, then is clamped into the topmost group's own show range; otherwise the element's own
     * points are used. For example, a computed 2 to 10 inside a top group showing 3 to 8 yields 3
     * to 8.
     */
    public void calcRealShowTimeInTimeLine(){
        // Ensures the transient runtime info exists before its fields are written directly below.
        runtimeInfo();
        if(Time3DConfig.TIME_GROUP_MIXED) {
            float farthestStartTime = ElementUtil.calEleRealStartTimes(this);
            float lastEndTime = ElementUtil.calTopGroupEndTimes(this);
            runtimeInfo.mixedShowInPointS = farthestStartTime;
            runtimeInfo.mixedShowOutPointS = lastEndTime;
            //限制在最顶层组的显示时间内
            BaseElement superGroup = ElementUtil.getTopestGroup(this);
            if (null != superGroup) {
                if (runtimeInfo.mixedShowInPointS < superGroup.showInPoint) {
                    runtimeInfo.mixedShowInPointS = superGroup.showInPoint;
                }
                if (runtimeInfo.mixedShowOutPointS > superGroup.showOutPoint) {
                    runtimeInfo.mixedShowOutPointS = superGroup.showOutPoint;
                }
            }
        }else{
            runtimeInfo.mixedShowInPointS = this.showInPoint;
            runtimeInfo.mixedShowOutPointS = this.showOutPoint;
        }
    }


    /**
     * Enabling the model switches 3D off; disabling leaves isOpen3d as it was.
     */
    public void setUseModelSwitch(boolean useModelSwitch){
        this.useModelSwitch = useModelSwitch;
        if(useModelSwitch) isOpen3d = false;
    }

    public boolean isSupportAddModel(){
        return false;
    }

    /**
     * Both the switch and isModelValid must hold; the base isModelValid returns false, so only a
     * subclass overriding it can report true.
     */
    public boolean checkIsUsingModel() {
        return useModelSwitch && isModelValid();
    }

    public boolean isModelValid(){
        return false;
    }

    public boolean isUseModelSwitchOpen() {
        return useModelSwitch;
    }

    /**
     * True only in type 2 with a non-null array holding at least one color.
     */
    public boolean isUseSoildGradualColor(){
        if(solidColorType == 2 && this.solidGradualColor != null && this.solidGradualColor.length>=1){
            return true;
        }else{
            return false;
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public BaseElement getOptElement(){
        return this;
    }

    /**
     * Looks the parent up again when the cache is missing or its uuid no longer matches
     * relateGroupUuid; if the lookup finds nothing, the previous cache stays. An empty
     * relateGroupUuid clears the cache. The found element is cast to GroupElement.
     */
    public void checkRelateGroupEle() {
        if(!TextUtils.isEmpty(relateGroupUuid)){
            if(runtimeInfo().relateGroupEle == null||!relateGroupUuid.equals(runtimeInfo().relateGroupEle.uuid) ){
                BaseElement relateEle = Time3dManager.getInstance().getElementByUuid(relateGroupUuid);
                if(relateEle!=null){
                    runtimeInfo().relateGroupEle = (GroupElement) relateEle;
                }
            }
        }else{
            runtimeInfo().relateGroupEle = null;
        }
    }



    /**
     * Shallow copy: faces, keyframe lists, effects and runtime info stay shared with the original;
     * only the native id is reset. createNewObj gives an independent copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        BaseElement cloneObj = (BaseElement) super.clone();
        cloneObj.jniUid = -1;
        return cloneObj;
    }

    /**
     * Each face and each keyframe or effect entry is cloned into new lists, the runtime info
     * starts empty and the native id is reset. With needCopyUuid false a fresh uuid makes the copy
     * a distinct element; with true it keeps the same identity. Null lists and extra keyframes
     * stay null.
     */
    public BaseElement createNewObj(boolean needCopyUuid) throws CloneNotSupportedException {
        BaseElement cloneObj = (BaseElement) super.clone();
        cloneObj.jniUid = -1;
        if(!needCopyUuid){
            cloneObj.uuid = UUID.randomUUID().toString();
        }
        // DirParam.clone drops the gif provider, so the copy loads its own on the GL thread.
        cloneObj.dirBack = (DirParam) this.dirBack.clone();
        cloneObj.dirFront = (DirParam) this.dirFront.clone();
        cloneObj.dirLeft = (DirParam) this.dirLeft.clone();
        cloneObj.dirRight = (DirParam) this.dirRight.clone();
        cloneObj.dirTop = (DirParam) this.dirTop.clone();
        cloneObj.dirBottom = (DirParam) this.dirBottom.clone();
        cloneObj.runtimeInfo = new EleRuntimeInfo();
        //KeyFrame
        if(this.tempRotate != null){
            cloneObj.tempRotate = (KeyFrameRotate) this.tempRotate.clone();
        }
        if(this.extraScale != null){
            cloneObj.extraScale = (KeyFrameScale) this.extraScale.clone();
        }
        if(this.extraCenter != null){
            cloneObj.extraCenter = (KeyFrameCenter) this.extraCenter.clone();
        }
        if(this.extraRotate != null){
            cloneObj.extraRotate = (KeyFrameRotate) this.extraRotate.clone();
        }
        if(this.extraLocate != null){
            cloneObj.extraLocate = (KeyFrameLocate) this.extraLocate.clone();
        }
        if(this.keyFrameAlphaList != null){
            cloneObj.keyFrameAlphaList = new ArrayList<>();
            for(KeyFrameAlpha locate: keyFrameAlphaList){
                cloneObj.keyFrameAlphaList.add((KeyFrameAlpha) locate.clone());
            }
        }
        if(this.keyFrameCenterList != null){
            cloneObj.keyFrameCenterList = new ArrayList<>();
            for(KeyFrameCenter locate: keyFrameCenterList){
                cloneObj.keyFrameCenterList.add((KeyFrameCenter) locate.clone());
            }
        }
        if(this.keyFrameLocateList != null){
            cloneObj.keyFrameLocateList = new ArrayList<>();
            for(KeyFrameLocate locate: keyFrameLocateList){
                cloneObj.keyFrameLocateList.add((KeyFrameLocate) locate.clone());
            }
        }
        if(this.keyFrameRotateList != null){
            cloneObj.keyFrameRotateList = new ArrayList<>();
            for(KeyFrameRotate locate: keyFrameRotateList){
                cloneObj.keyFrameRotateList.add((KeyFrameRotate) locate.clone());
            }
        }
        if(this.keyFrameScaleList != null){
            cloneObj.keyFrameScaleList = new ArrayList<>();
            for(KeyFrameScale locate: keyFrameScaleList){
                cloneObj.keyFrameScaleList.add((KeyFrameScale) locate.clone());
            }
        }
        if(this.keyThickList != null){
            cloneObj.keyThickList = new ArrayList<>();
            for(KeyThick locate: keyThickList){
                cloneObj.keyThickList.add((KeyThick) locate.clone());
            }
        }
        if(this.keyFeatherRList != null){
            cloneObj.keyFeatherRList = new ArrayList<>();
            for(KeyFeatherRadius locate: keyFeatherRList){
                cloneObj.keyFeatherRList.add((KeyFeatherRadius) locate.clone());
            }
        }
        if(this.effectList != null){
            cloneObj.effectList = new ArrayList<>();
            for(EffectBase locate: this.effectList){
                cloneObj.effectList.add((EffectBase) locate.clone());
            }
        }
        return cloneObj;
    }

    /**
     * Each face prefixes its non-empty relative source path with the directory.
     */
    public void restoreDraftPathForIos(String activeDirPath) {
        dirFront.restoreDraftPathForIos(activeDirPath);
        dirBack.restoreDraftPathForIos(activeDirPath);
        dirLeft.restoreDraftPathForIos(activeDirPath);
        dirRight.restoreDraftPathForIos(activeDirPath);
        dirTop.restoreDraftPathForIos(activeDirPath);
        dirBottom.restoreDraftPathForIos(activeDirPath);
    }

    public void resetSolidColor(){
        this.solidColor = Color.TRANSPARENT;
    }

    /**
     * Points this element, and its linked model element when one exists, at the new group and
     * drops their cached parent so the next getParentGroup looks it up again.
     */
    public void resetRelateGroup(String groupUuid){
        setRelateGroupUuid(groupUuid);
        setRelateGroupEle(null);
        if(getRelateModelEle() != null){
            getRelateModelEle().setRelateGroupUuid(groupUuid);
            getRelateModelEle().setRelateGroupEle(null);
        }
    }

    public ModelElement getRelateModelEle(){
        return null;
    }

    /**
     * Frees each face's gif provider, then the runtime info.
     */
    public void release(){
        dirBottom.release();
        dirTop.release();
        dirLeft.release();
        dirRight.release();
        dirBack.release();
        dirFront.release();
        if(runtimeInfo!= null){
            runtimeInfo.release();
        }
    }

    public void set3dOpen(boolean isOpen3d){
        this.isOpen3d = isOpen3d;
    }

    public int getEleColor() {
        return color;
    }

    public String getEleName() {
        return name;
    }

    /**
     * Needs both the switch and a native shadow id of 0 or more.
     */
    public boolean isShadowEnable(){
        return shadowSwitch && (runtimeInfo().shadowJniId >= 0);
    }

    //元素是否开启3D
    public boolean is3D(){
        return isOpen3d;
    }

    public float getMaxShowTime() {
        return maxShowTime;
    }

    public void setShowInPoint(float showInPoint) {
        this.showInPoint = showInPoint;
    }

    public void setShowOutPoint(float showOutPoint) {
        this.showOutPoint = showOutPoint;
    }

    public float getShowInPoint(){
        return showInPoint;
    }

    public float getShowOutPoint(){
        return showOutPoint;
    }

    /**
     * With no group on display everything shows; while a group is displayed, only elements
     * somewhere inside it show, and top-level elements are hidden.
     */
    public boolean isShowWhenInGroup(){
        if(!TextUtils.isEmpty(Time3dManager.getInstance().getCurShowGroupUuid())){
            if(!TextUtils.isEmpty(relateGroupUuid)){
                //组中组，只看Group组，显示层级
                return isSubEleInGroup(Time3dManager.getInstance().getCurShowGroupUuid());
            }else{
               return false;
            }
        }else{
            return true;
        }
    }

    /**
     * Walks up the parent chain: true when the direct parent uuid matches, otherwise recurses into
     * the resolved parent while it has its own resolvable parent. For example, with element E in
     * group B and B in group A, asking for A: E's parent B differs, B's parent A resolves, so
     * B.isSubEleInGroup(A) matches and returns true.
     */
    public boolean isSubEleInGroup(String targetUuid){
        if(targetUuid.equals(relateGroupUuid)){
            return true;
        }else if(getParentGroup() != null){
            // The getParentGroup check above resolved relateGroupEle, so it is non-null here.
            if(TextUtils.isEmpty(runtimeInfo().relateGroupEle.relateGroupUuid)){
                 return false;
            }else if(runtimeInfo().relateGroupEle.getParentGroup() != null){
                return runtimeInfo().relateGroupEle.isSubEleInGroup(targetUuid);
            }else{
                return false;
            }
        }else {
            return false;
        }
    }

    public void setRelateGroupUuid(String relateGroupUuid) {
        this.relateGroupUuid = relateGroupUuid;
    }

    /**
     * Sets only the cache; the stored uuid is unchanged, so checkRelateGroupEle may replace this
     * value when the two disagree.
     */
    public void setRelateGroupEle(GroupElement relateGroupEle) {
        runtimeInfo().relateGroupEle = relateGroupEle;
    }

    /**
     * Resolves the cache first; returns null when relateGroupUuid is empty or no group was ever
     * found for it.
     */
    public GroupElement getParentGroup() {
        checkRelateGroupEle();
        return this.runtimeInfo().relateGroupEle;
    }

    public EleRuntimeInfo runtimeInfo(){
        if(runtimeInfo == null){
            runtimeInfo = new EleRuntimeInfo();
        }
        return runtimeInfo;
    }

    /**
     * Each face copies its existing source file into the draft directory and clears its cached
     * derived paths.
     */
    public void saveDraft(String draftDirPath, boolean needPreventGorgeous) {
        dirFront.saveDraft(draftDirPath, needPreventGorgeous);
        dirBack.saveDraft(draftDirPath, needPreventGorgeous);
        dirLeft.saveDraft(draftDirPath, needPreventGorgeous);
        dirRight.saveDraft(draftDirPath, needPreventGorgeous);
        dirTop.saveDraft(draftDirPath, needPreventGorgeous);
        dirBottom.saveDraft(draftDirPath, needPreventGorgeous);
    }

    /**
     * Non-short-circuit & makes every face run its check, which also resets that face's gif
     * provider and gif flag, even after an earlier false.
     */
    public boolean checkDraftValid() {
        return (dirFront.checkDraftValid() & dirBack.checkDraftValid()
                & dirLeft.checkDraftValid() & dirRight.checkDraftValid()
                & dirTop.checkDraftValid() & dirBottom.checkDraftValid());
    }
}

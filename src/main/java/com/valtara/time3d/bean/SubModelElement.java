/*
 * Base for elements that can be backed by a linked 3D ModelElement. createRelateModelEle builds
 * the model from the subclass's source path and pushes this element's keyframes and styling into
 * it; swapModelToPic later pulls those values back. Validation, copying, cloning, release, draft
 * saving and iOS path restoring all pass on to the linked model when one exists. getOptElement
 * returns the model while checkIsUsingModel is true, and clearRelateModelEle drops the link and
 * turns useModelSwitch off.
 */
package com.valtara.time3d.bean;

/**
 * @Description 亦可以转型为ModelElement的元素
 */

public abstract class SubModelElement extends BaseElement {

    /**
     * Null until createRelateModelEle runs or after clearRelateModelEle. Both swap methods use it
     * without a null check, so they need a linked model.
     */
    private ModelElement relateModelEle;

    public SubModelElement(int elementType) {
        super(elementType);
    }

    public SubModelElement(int elementType, float elementDur) {
        super(elementType, elementDur);
    }

    @Override
    public boolean checkDraftValid() {
        // An invalid linked model makes the whole element invalid; with no model only the
        // superclass rules apply.
        if (relateModelEle != null) {
            if (!relateModelEle.checkDraftValid()) {
                return false;
            }
        }
        return super.checkDraftValid();
    }

    public void swapModelToPic() {
        // Plain reference assignment: afterwards both elements hold the same list and extra
        // objects, so editing one changes the other.
        keyFrameAlphaList = relateModelEle.keyFrameAlphaList;
        keyFrameCenterList = relateModelEle.keyFrameCenterList;
        keyFrameLocateList = relateModelEle.keyFrameLocateList;
        keyFrameRotateList = relateModelEle.keyFrameRotateList;
        keyFrameScaleList = relateModelEle.keyFrameScaleList;

        extraRotate = relateModelEle.extraRotate;
        extraLocate = relateModelEle.extraLocate;
        extraCenter = relateModelEle.extraCenter;
        extraScale = relateModelEle.extraScale;

        //同步渐变，颜色，边框，阴影
        //数据从模型同步回来
        solidGradualColor = relateModelEle.solidGradualColor;
        solidGradualDegree = relateModelEle.solidGradualDegree;

        solidColor = relateModelEle.solidColor;
        solidColorType = relateModelEle.solidColorType;

        borderColor = relateModelEle.borderColor;
        borderColorIndex = relateModelEle.borderColorIndex;
        borderSwitch = relateModelEle.borderSwitch;
        borderWidth = relateModelEle.borderWidth;
        borderAlpha = relateModelEle.borderAlpha;

        alpha = relateModelEle.alpha;

        shadowSwitch = relateModelEle.shadowSwitch;
        shadowColor = relateModelEle.shadowColor;
        shadowSize = relateModelEle.shadowSize;
    }

    /**
     * Reverse of swapModelToPic. It also pushes relateGroupUuid to the model, which swapModelToPic
     * does not bring back.
     */
    public void swapPicToModel() {
        //图片转换为模型
        relateModelEle.keyFrameAlphaList = keyFrameAlphaList;
        relateModelEle.keyFrameCenterList = keyFrameCenterList;
        relateModelEle.keyFrameLocateList = keyFrameLocateList;
        relateModelEle.keyFrameRotateList = keyFrameRotateList;
        relateModelEle.keyFrameScaleList = keyFrameScaleList;

        relateModelEle.setRelateGroupUuid(relateGroupUuid);
        relateModelEle.extraRotate = extraRotate;
        relateModelEle.extraLocate = extraLocate;
        relateModelEle.extraCenter = extraCenter;
        relateModelEle.extraScale = extraScale;

        //同步渐变，颜色，边框，阴影
        //数据同步给模型
        relateModelEle.solidGradualColor = solidGradualColor;
        relateModelEle.solidGradualDegree = solidGradualDegree;

        relateModelEle.solidColor = solidColor;
        relateModelEle.solidColorType = solidColorType;

        relateModelEle.borderColor = borderColor;
        relateModelEle.borderColorIndex = borderColorIndex;
        relateModelEle.borderSwitch = borderSwitch;
        relateModelEle.borderWidth = borderWidth;
        relateModelEle.borderAlpha = borderAlpha;

        relateModelEle.alpha = alpha;

        relateModelEle.shadowSwitch = shadowSwitch;
        relateModelEle.shadowColor = shadowColor;
        relateModelEle.shadowSize = shadowSize;
    }

    @Override
    public ModelElement getRelateModelEle() {
        return relateModelEle;
    }

    @Override
    public BaseElement getOptElement() {
        // Edits go to the model while it is in use, otherwise to whatever the superclass picks.
        if (checkIsUsingModel()) {
            return relateModelEle;
        } else return super.getOptElement();
    }

    @Override
    public BaseElement createNewObj(boolean needClone) throws CloneNotSupportedException {
        SubModelElement ele = (SubModelElement) super.createNewObj(needClone);
        // The model is copied with the same needClone flag, so the new element gets its own model
        // instead of pointing to this one.
        if (relateModelEle != null)
            ele.relateModelEle = (ModelElement) relateModelEle.createNewObj(needClone);
        return ele;
    }

    @Override
    public void release() {
        super.release();
        // The model is released after this element's own resources.
        if (relateModelEle != null) {
            relateModelEle.release();
        }

    }

    @Override
    public boolean isModelValid() {
        // A model counts as valid only when it exists and has a native id other than -1.
        return relateModelEle != null && relateModelEle.jniUid != -1;
    }

    public void clearRelateModelEle() {
        this.relateModelEle = null;
        // Dropping the model also turns off the switch that would otherwise route editing to it.
        useModelSwitch = false;
    }

    public void createRelateModelEle(ModelParam modelParam) {
        // The model gets the thumbnail and obj paths from the parameters plus the subclass's
        // source path. It then takes the remaining parameters and is synced at once, so it starts
        // with this element's keyframes and styling.
        relateModelEle = new ModelElement(modelParam.localThumbPicPath, modelParam.localModelObjPath, getModelCreatedSoucePath());
        relateModelEle.copyModelParam(modelParam);
        swapPicToModel();
    }

    public abstract String getModelCreatedSoucePath();

    @Override
    public BaseElement clone() throws CloneNotSupportedException {
        SubModelElement clone = (SubModelElement) super.clone();
        if (relateModelEle != null) {
            // The clone gets its own cloned model rather than this element's instance.
            clone.relateModelEle = (ModelElement) relateModelEle.clone();
        }
        return clone;
    }

    @Override
    public void saveDraft(String localDir, boolean isMove) {
        // The element's own files are saved first, then the linked model saves into the same
        // directory with the same isMove flag.
        super.saveDraft(localDir, isMove);
        if (relateModelEle != null) {
            relateModelEle.saveDraft(localDir, isMove);
        }
    }

    @Override
    public void restoreDraftPathForIos(String iosDir) {
        super.restoreDraftPathForIos(iosDir);
        if(relateModelEle != null) {
            relateModelEle.restoreDraftPathForIos(iosDir);
        }
    }

    @Override
    public boolean isSupportAddModel() {
        return true;
    }
}

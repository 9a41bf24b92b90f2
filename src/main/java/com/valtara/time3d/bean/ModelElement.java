/*
 * Holds a 3D model placed on the timeline: paths to its source image, thumbnail and model file,
 * plus texture tiling, mirroring, offset and scale settings. copyModelParam takes repeat counts, a
 * mirror flag and an optional frame list from a ModelParam. isChangeNextObj then steps
 * modelObjPath through that list at 20 frames per second. Offsets are kept in pixels and turned
 * into fractions of the source image size, which is read lazily from the image file. saveDraft
 * copies the files into a draft folder and can cut paths to bare names, which
 * restoreDraftPathForIos prefixes again with the folder.
 */
package com.valtara.time3d.bean;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.LogUtil;
import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.valtara.time3d.ModuleAppUtil;

import java.util.ArrayList;
import java.util.List;

public class ModelElement extends BaseElement {

    public boolean mirror = false;
    public float xRepeat = 1.0f;
    public float yRepeat = 1.0f;
    public float yOffset = 0f;
    public float xOffset = 0f;
    public float scalePercent = 100f; // 缩放比例
    public float rotateAngle; //渲染的：旋转角度
    public int mTextureId = -1;
    public String sourcePath; //本地原图的路径
    /**
     * Pixel size of the image at sourcePath, cached by checkStickWH; 0 means not yet read.
     */
    public int stickWidth;
    public int stickHeight;

    public String thumbPicPath; //缩略图
    public String modelObjPath;

    /**
     * Set only when the ModelParam list has more than one entry; null otherwise, which turns off
     * frame switching in isChangeNextObj.
     */
    public List<String> modelObjList; //序列帧支持

    public ModelElement( String thumbPicPath, String modelObjPath, String sourcePath) {
        super(107);
        this.thumbPicPath = thumbPicPath;
        this.modelObjPath = modelObjPath;
        this.sourcePath = sourcePath;
        // Starting at 0 makes checkStickWH read the real size on the first offset lookup.
        stickWidth = 0;
        stickHeight = 0;
        isOpen3d = true;
    }

    /**
     * Only the bounds are decoded (inJustDecodeBounds), so no bitmap is allocated; the read is
     * skipped once both sizes are nonzero.
     */
    private void checkStickWH() {
        if (stickWidth == 0 || stickHeight == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            stickWidth = options.outWidth;
            stickHeight = options.outHeight;
        }
    }

    @Override
    public boolean checkDraftValid() {
        // With neither path set there is no file to verify, so only the base checks apply.
        if (TextUtils.isEmpty(sourcePath) && TextUtils.isEmpty(modelObjPath)) {
            return super.checkDraftValid();
        } else if(!TextUtils.isEmpty(sourcePath) && sourcePath.contains("shape_")){ // 形状元素只校验模型文件
            return FileUtils2.isFileExists(modelObjPath) && super.checkDraftValid();
        }
        // In every other case both the image and the model file must exist on disk.
        return (FileUtils2.isFileExists(sourcePath) && FileUtils2.isFileExists(modelObjPath))
                && super.checkDraftValid();
    }

    public void copyModelParam(ModelParam modelParam) {
        // A single-entry list is treated as a static model, so modelObjList stays null and
        // modelObjPath is left as it is.
        if (modelParam.localModelList != null && modelParam.localModelList.size() > 1) {
            this.modelObjList = modelParam.localModelList;
        } else {
            this.modelObjList = null;
        }
        // x and y are parsed as integers, so "3" gives 3.0. A value like "1.5" throws, and the
        // catch leaves that field and every later one in this block unchanged.
        try {
            if (!TextUtils.isEmpty(modelParam.getX())) {
                xRepeat =  Integer.parseInt(modelParam.getX());
            }
            if (!TextUtils.isEmpty(modelParam.getY())) {
                yRepeat =  Integer.parseInt(modelParam.getY());
            }
            if (!TextUtils.isEmpty(modelParam.getIs_mirror())) {
                // Any value other than "1" clears mirror; an empty value keeps the current
                // setting.
                mirror = "1".equals(modelParam.getIs_mirror());
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Example: an xOffset of 50 px on a 200 px wide image gives 0.25. If the width is unknown, the
     * raw pixel value is returned.
     */
    public float getXOffsetReal() { //内部逻辑存的是： 像素
        checkStickWH();
        if (stickWidth != 0) {
            return xOffset / stickWidth;
        }
        return xOffset;
    }

    public float getYOffsetReal() {  //内部逻辑存的是： 像素
        checkStickWH();
        if (stickHeight != 0) {
            return yOffset / stickHeight;
        }
        return yOffset;
    }

    /**
     * Returns true only on a call where the frame index changes, which tells the caller that
     * modelObjPath now names another model file.
     */
    public boolean isChangeNextObj(float timeS) {
        if (CollectionUtils.isEmpty(modelObjList)) {
            return false;
        }
        // A negative modelPreUpdateTimeS marks the first call: it records the time and frame 0
        // without switching.
        if (runtimeInfo().modelPreUpdateTimeS < 0) {
            runtimeInfo().modelPreUpdateTimeS = timeS;
            runtimeInfo().modelPreIndex = 0;
        } else if (Math.abs(timeS - runtimeInfo().modelPreUpdateTimeS) >= 1f / 20) {
            int newIndex = ((int) (timeS / (1f / 20))) % modelObjList.size();
            if (runtimeInfo().modelPreIndex != newIndex) {
                runtimeInfo().modelPreIndex = newIndex;
                modelObjPath = modelObjList.get(newIndex);
                return true;
            }
        }
        return false;
    }

    @Override
    public void restoreDraftPathForIos(String absDirPath) {
        super.restoreDraftPathForIos(absDirPath);
        this.modelObjPath = absDirPath + this.modelObjPath;
        if (!TextUtils.isEmpty(sourcePath) && !sourcePath.startsWith("/")) {
            sourcePath = absDirPath + sourcePath;
        }


        if (!CollectionUtils.isEmpty(modelObjList)) {
            List<String> pathList = new ArrayList<>();
            for (String name : modelObjList) {
                pathList.add(absDirPath + name);
            }
            modelObjList = pathList;
        }

    }

    @Override
    public void saveDraft(String absDirPath, boolean isEncoderName) {
        super.saveDraft(absDirPath, isEncoderName);

        // The paths returned by copyFileToDir replace the old ones, so the element then points at
        // the copies inside absDirPath.
        modelObjPath = ModuleAppUtil.copyFileToDir(modelObjPath, absDirPath);
        sourcePath  = ModuleAppUtil.copyFileToDir(sourcePath, absDirPath);

        if (!CollectionUtils.isEmpty(modelObjList)) {
            List<String> pathList = new ArrayList<>();
            for (String name : modelObjList) {
                if (isEncoderName) {
                    pathList.add(FileUtils2.getFileName(ModuleAppUtil.copyFileToDir(name, absDirPath)));
                } else {
                    pathList.add(ModuleAppUtil.copyFileToDir(name, absDirPath));
                }
            }
            modelObjList = pathList;
        }


        // With isEncoderName only file names are kept, and restoreDraftPathForIos prefixes them
        // with the folder again.
        if (isEncoderName) {
            modelObjPath = FileUtils2.getFileName(modelObjPath);
            sourcePath = FileUtils2.getFileName(sourcePath);
        }
    }
}

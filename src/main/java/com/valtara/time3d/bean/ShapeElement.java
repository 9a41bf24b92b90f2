/*
 * Holds the editable state of one shape element: its texture path, its rectangle, polygon, star,
 * border and pie or ring sizes, and one keyframe list for each animatable parameter. setSourcePath
 * is the entry point. It picks sourceType by matching known texture file names in the path and
 * seeds that shape's defaults, and the corner-radius and border-thickness accessors then branch on
 * sourceType. createNewObj gives the copy its own copies of the keyframe lists and a fresh runtime
 * info. saveDraft and restoreDraftPathForIos rewrite sourcePath for draft storage. Rotated texture
 * paths are cached on first use and cleared whenever the source path changes.
 */
package com.valtara.time3d.bean;

import android.text.TextUtils;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.bean.key.KeyBorderThick;
import com.valtara.time3d.bean.key.KeyCornerRadius;
import com.valtara.time3d.bean.key.KeyInnerRingSize;
import com.valtara.time3d.bean.key.KeyOuterRingSize;
import com.valtara.time3d.bean.key.KeySideNums;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 形状元素
 */

public class ShapeElement extends SubModelElement {

    /**
     * 0 when the path matches none of the known textures, otherwise 1 to 6 as assigned in
     * setSourcePath; the border and corner-radius accessors read it to decide which field applies.
     */
    public int sourceType = 0;
    /**
     * Transient, so it is not written with the draft; getShapeRuntimeInfo recreates it on demand
     * after loading.
     */
    public transient ShapeRuntimeInfo shapeRuntimeInfo;

    public String sourcePath; //贴图路径
    /**
     * 正方体，长方形长
     */
    public float rectWidth = 300;
    /**
     * 正方体，长方形宽
     */
    public float rectHeight = 300;
    /**
     * 圆角大小
     */
    public float rectAngle = 0;
    /**
     * 多边形边数
     */
    public int sideNum = 3;
    public float sideSize = 0;
    public float sideAngle = 0;
    /**
     * resetArgs zeroes both sizes, and only the two sourceType 4 textures in setSourcePath set
     * them again.
     */
    public float sideOutsideSize = 0;
    public float sideInternalSize = 0;

    public float rectThickness = 0;
    /**
     * 饼状圆心角大小 开始角度
     */
    public float pieStartAngle = 0;
    /**
     * 圆心角大小 结束角度
     */
    public float pieEndAngle = 0;
    /**
     * 圆环内外径之差
     */
    public float ringThickness = 0;
    public float pieDiameter = 0;

    //动态属性
    public List<KeySideNums> keySideNumsList;
    /**
     * Each list may be null; createNewObj keeps a null list null and otherwise fills a new list
     * with clones of the entries.
     */
    public List<KeyInnerRingSize> keyInnerRingSizeList;
    public List<KeyOuterRingSize> keyOuterRingSizeList;
    public List<KeyBorderThick> keyBorderThickList;
    public List<KeyCornerRadius> keyCornerRadiusList;
    //旋转后的贴图路径缓存
    private String sourceDirLeftPath;
    private String sourceDirRightPath;

    /**
     * Both constructors pass the same element type to the superclass and set the same fill and
     * line colours, so a shape looks the same whichever one is used.
     */
    public ShapeElement(float elementDur) {
        super(104, elementDur);
        solidColor = 0xFF82FFFF;
        solidColorType = 1;
        color = 0xFF30BDF5;
    }

    public ShapeElement() {
        super(104);
        solidColor = 0xFF82FFFF;
        solidColorType = 1;
        color = 0xFF30BDF5;
    }

    /**
     * Runs before each texture is classified so star sizes from an earlier shape do not carry
     * over. The 300 x 300 size is restored only when both dimensions are zero, and sideNum only
     * when it is not positive. rectAngle, rectThickness and the pie values keep their earlier
     * values unless the matched branch sets them.
     */
    private void resetArgs() {
        sideOutsideSize = 0;
        sideInternalSize = 0;
        if (rectWidth == 0 && rectHeight == 0) {
            rectWidth = 300;
            rectHeight = 300;
        }
        if (sideNum <= 0) {
            sideNum = 3;
        }
    }

    @Override
    public boolean checkDraftValid() {
        // A shape without a texture path fails validation before any superclass or linked-model
        // checks run.
        if (TextUtils.isEmpty(sourcePath)) {
            return false;
        }
        return super.checkDraftValid();
    }

    @Override
    public String getEleName() {
        // A null or empty name from the superclass falls back to the fixed default label.
        if (TextUtils.isEmpty(super.getEleName())) {
            return "形状";
        }
        return super.getEleName();
    }

    @Override
    public BaseElement createNewObj(boolean needClone) throws CloneNotSupportedException {
        ShapeElement ele = (ShapeElement) super.createNewObj(needClone);
        // The copy gets a new runtime info, so it starts with every previous value at -1 and
        // shares none with this element.
        ele.shapeRuntimeInfo = new ShapeRuntimeInfo();
        if (keySideNumsList != null) {
            ele.keySideNumsList = new ArrayList<>();
            for (KeySideNums nums : keySideNumsList) {
                ele.keySideNumsList.add((KeySideNums) nums.clone());
            }
        }
        if (keyInnerRingSizeList != null) {
            ele.keyInnerRingSizeList = new ArrayList<>();
            for (KeyInnerRingSize nums : keyInnerRingSizeList) {
                ele.keyInnerRingSizeList.add((KeyInnerRingSize) nums.clone());
            }
        }
        if (keyOuterRingSizeList != null) {
            ele.keyOuterRingSizeList = new ArrayList<>();
            for (KeyOuterRingSize nums : keyOuterRingSizeList) {
                ele.keyOuterRingSizeList.add((KeyOuterRingSize) nums.clone());
            }
        }
        if (keyBorderThickList != null) {
            ele.keyBorderThickList = new ArrayList<>();
            for (KeyBorderThick nums : keyBorderThickList) {
                ele.keyBorderThickList.add((KeyBorderThick) nums.clone());
            }
        }
        if (keyCornerRadiusList != null) {
            ele.keyCornerRadiusList = new ArrayList<>();
            for (KeyCornerRadius nums : keyCornerRadiusList) {
                ele.keyCornerRadiusList.add((KeyCornerRadius) nums.clone());
            }
        }
        return ele;
    }

    @Override
    public void saveDraft(String localDir, boolean isMove) {
        super.saveDraft(localDir, isMove);
        // The texture is copied into the draft directory only when the file exists, and sourcePath
        // takes the returned path. With isMove it then keeps only the file name, which
        // restoreDraftPathForIos prefixes again later.
        if (FileUtils2.isFileExists(sourcePath)) sourcePath = ModuleAppUtil.copyFileToDir(sourcePath, localDir);
        if (isMove) sourcePath = FileUtils2.getFileName(sourcePath);
    }

    @Override
    public void restoreDraftPathForIos(String iosDir) {
        super.restoreDraftPathForIos(iosDir);
        // Plain concatenation, so iosDir must already end with a separator; for example "dir/" +
        // "a.png" gives "dir/a.png".
        sourcePath = iosDir + sourcePath;
    }

    /**
     * sourcePath must not be null because contains is called on it directly. Matching is by
     * substring, so the file name may sit anywhere in the path, and the first matching branch
     * wins.
     */
    public void setSourcePath(String sourcePath) {
        sourceDirLeftPath = "";
        sourceDirRightPath = "";
        this.sourcePath = sourcePath;
        resetArgs();
        if (sourcePath.contains("shape_a_1.png")) {
            sourceType = 1;
            // The same 50 that getDefCornerRadius reports for sourceType 1.
            rectAngle = 50;
        } else if (sourcePath.contains("shape_a_2.png")) {
            //三角形
            sourceType = 2;
            sideNum = 3;
        } else if (sourcePath.contains("shape_a_8.png")) {
            //正六边形
            sourceType = 2;
            sideNum = 6;
        } else if (sourcePath.contains("shape_a_9.png")) {
            //正七边形
            sourceType = 2;
            sideNum = 7;
        } else if (sourcePath.contains("shape_a_3.png") || sourcePath.contains("shape_a_10.png")) {
            // Two different textures map to sourceType 3, and neither sets any extra geometry.
            sourceType = 3;
        } else if (sourcePath.contains("shape_a_5.png")) {
            //五角星
            sourceType = 4;
            sideNum = 5;
            sideOutsideSize = 100;
            sideInternalSize = 20;
        } else if (sourcePath.contains("shape_a_6.png")) {
            //正五边形
            sourceType = 4;
            sideNum = 5;
            sideOutsideSize = 0;
            sideInternalSize = 50;
        } else if (sourcePath.contains("shape_a_7.png")) {
            //长方形
            sourceType = 5;
            // Matches the 80 that getDefBorderThick returns for sourceType 5.
            rectThickness = 80;
        } else if (sourcePath.contains("shape_a_4.png")) {
            //圆
            sourceType = 6;
            pieStartAngle = 0;
            pieEndAngle = 362;
            pieDiameter = 300;
            // Matches the 10 that getDefBorderThick returns for sourceType 6.
            ringThickness = 10;
        } else {
            // With sourceType 0, the border-thickness getters return 0 and setBorderThick does
            // nothing.
            sourceType = 0;
        }
    }

    /**
     * Gives a non-zero default only for sourceType 1, in line with the radius setSourcePath seeds.
     */
    public float getDefCornerRadius() {
        if (sourceType == 1) {
            return 50;
        }
        return 0;
    }

    public float getCornerRadius() {
        return rectAngle;
    }

    public void setCornerRadius(float cornerRadius) {
        rectAngle = cornerRadius;
    }

    public float getDefBorderThick() {
        if (sourceType == 5) {
            //长方形
            return 80;
        } else if (sourceType == 6) {
            //圆环
            return 10;
        } else {
            return 0;
        }
    }

    /**
     * One border-thickness value maps to rectThickness for sourceType 5 and to ringThickness for
     * sourceType 6; every other type reports 0.
     */
    public float getBorderThick() {
        if (sourceType == 5) {
            //长方形
            return rectThickness;
        } else if (sourceType == 6) {
            //圆环
            return ringThickness;
        } else {
            return 0;
        }
    }

    /**
     * For any other sourceType the value is silently dropped.
     */
    public void setBorderThick(float borderWidth) {
        if (sourceType == 5) {
            //长方形
            this.rectThickness = borderWidth;
        } else if (sourceType == 6) {
            //圆环
            this.ringThickness = borderWidth;
        }
    }

    /**
     * Decided from the path rather than sourceType, and returns 0 for an empty path or any other
     * texture.
     */
    public float getDefSideOutsideSize() {
        if (!TextUtils.isEmpty(sourcePath)) {
            if (sourcePath.contains("shape_a_5.png")) {
                return 20;
            } else if (sourcePath.contains("shape_a_6.png")) {
                return 50;
            }
        }
        return 0;
    }

    public float getDefSideInnersideSize() {
        if (!TextUtils.isEmpty(sourcePath)) {
            if (sourcePath.contains("shape_a_5.png")) {
                return 100;
            } else if (sourcePath.contains("shape_a_6.png")) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Any texture not listed, or an empty path, gets 3, the same fallback resetArgs uses for
     * sideNum.
     */
    public int getDefSideNum() {
        if (!TextUtils.isEmpty(sourcePath)) {
            if (sourcePath.contains("shape_a_2.png")) {
                //三角形
                return 3;
            } else if (sourcePath.contains("shape_a_8.png")) {
                //正六边形
                return 6;
            } else if (sourcePath.contains("shape_a_9.png")) {
                //正七边
                return 7;
            } else if (sourcePath.contains("shape_a_5.png")) {
                //五角星
                return 5;
            } else if (sourcePath.contains("shape_a_6.png")) {
                //正五边
                return 5;
            }
        }
        return 3;
    }

    

    /**
     * Creates the 90-degree rotated picture on the first call and reuses it afterwards. With an
     * empty sourcePath it returns the current cache value, which may be null.
     */
    public String getSourceDirLeftPath() {
        if (TextUtils.isEmpty(sourceDirLeftPath) && !TextUtils.isEmpty(sourcePath))
            sourceDirLeftPath = ModuleAppUtil.createRotatePic(sourcePath, 90);
        return sourceDirLeftPath;
    }

    /**
     * Same caching as the left path, using a -90 degree rotation.
     */
    public String getSourceDirRightPath() {
        if (TextUtils.isEmpty(sourceDirRightPath) && !TextUtils.isEmpty(sourcePath))
            sourceDirRightPath = ModuleAppUtil.createRotatePic(sourcePath, -90);
        return sourceDirRightPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * This path is handed to the ModelElement when createRelateModelEle builds a model from this
     * shape.
     */
    @Override
    public String getModelCreatedSoucePath() {
        return sourcePath;
    }

    public ShapeRuntimeInfo getShapeRuntimeInfo() {
        // Recreated here because the transient field is null after a draft is deserialized.
        if (shapeRuntimeInfo == null) shapeRuntimeInfo = new ShapeRuntimeInfo();
        return shapeRuntimeInfo;
    }
}

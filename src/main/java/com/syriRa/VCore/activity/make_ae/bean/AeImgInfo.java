/*
 * Keeps the state of one picture shown in a view. That state covers its source and result paths,
 * its pixel size corrected for rotation, the zoom ratio and translation applied to it, cut-out
 * flags and paths, paths used by image effects, and the elements linked to it. setOrgPath is where
 * the picture changes: it reads the image bounds without decoding pixels, swaps width and height
 * for a 90 or 270 degree rotation, and puts the zoom state back to its defaults with isNeedReset
 * true. setInitInfo goes through setOrgPath, so assigning a snapshot also reloads the size and
 * clears the zoom.
 */
package com.syriRa.VCore.activity.make_ae.bean;

import android.graphics.BitmapFactory;

import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class AeImgInfo implements Serializable {
    /*** orgPath 原始图片路径 **/
    private String orgPath;
    /*** dstPath 结果图路径 **/
    private String dstPath;
    /**
     * Pixel size after rotation correction, as set by setOrgPath; a 4000x3000 file with a
     * 90-degree rotation stores orgImgW 3000 and orgImgH 4000.
     */
    private int orgImgW;
    private int orgImgH;

    /*** 缩放相关参数**/
    private float zoomCurRatio = -1;  //当前的缩放倍数
    /**
     * zoomCurRatio starts at -1 and setOrgPath puts it back to -1, while this temporary ratio
     * starts and resets to 1.0; the four-argument setNeedReset sets both to the same value.
     */
    private float zoomTempRatio = 1.0f;//临时的缩放倍率，用于记录当前的图片缩放倍率
    private boolean isCutOutModel;  //是否是抠图模式
    private boolean isCutOut;  //是否已抠图
    /**
     * Changed only by its own setter; neither setOrgPath nor setNeedReset resets it.
     */
    private float zoomTempRatioScale = 1;  //当前的缩放的刻度
    private float zoomCurTransX; //当前缩放的在2D坐标系的X坐标
    private float zoomCurTransY; //当前缩放的在2D坐标系的Y坐标
    private float zoomTempTransX;//临时的缩放在2D坐标系的X坐标
    private float zoomTempTransY;//临时的缩放在2D坐标系的Y坐标
    /**
     * The parent view size is not touched by setOrgPath, so it carries over when the picture
     * changes.
     */
    private float parentViewWidth;//父视图宽度
    private float parentViewHeight;//父视图高度
    /**
     * True at construction and after every setOrgPath; only the two setNeedReset methods can clear
     * it.
     */
    private boolean isNeedReset = true;  //是否需要进行复位处理

    /*** 抠出图片路径 **/
    private String cutoutImgPath;
    /*** 原始图转换后的路径 **/
    private String originalImgPath;
    /*** 原始图抠图后的路径 **/
    private String originalImgDstPath;

    /*** 美图特效sdk相关变量 **/
    private String actionMainElePath;   //用于美图特效的源图片路径
    /**
     * These effect paths are stored as given and setOrgPath does not clear them, so they keep
     * their values across a picture change unless set again.
     */
    private String actionMeituDstPath;  //用于美图特效结果的输出路径
    private String actionMeituSrcPath;  //用于美图特效结果的输入参数
    private String actionMeituDstPath2;  //用于美图特效结果的输出路径
    private String actionMeituSrcPath2;  //用于美图特效结果的输入参数

    /*** 关联元素 ***/
    private ArrayList<BrareToAeSource.ElementsBean> relateSubElements;    //添加到主ele上的subElement
    private BrareToAeSource.ElementsBean relateMainElement;   //主ele

    /**
     * Set only through setRote; setOrgPath reads the file's rotation separately and does not
     * update this field.
     */
    private int rote = 0;   //图片旋转的角度


    /**** 初始信息 ****/
    private AeImgInfo initInfo;

    public String getActionMainElePath() {
        return actionMainElePath;
    }

    public String getActionMeituDstPath() {
        return actionMeituDstPath;
    }

    public String getActionMeituDstPath2() {
        return actionMeituDstPath2;
    }

    public String getActionMeituSrcPath() {
        return actionMeituSrcPath;
    }

    public String getActionMeituSrcPath2() {
        return actionMeituSrcPath2;
    }

    public String getCutoutImgPath() {
        return cutoutImgPath;
    }

    public String getDstPath() {
        return dstPath;
    }

    public AeImgInfo getInitInfo() {
        return initInfo;
    }

    public int getOrgImgH() {
        return orgImgH;
    }

    public int getOrgImgW() {
        return orgImgW;
    }

    public String getOrgPath() {
        return orgPath;
    }

    public String getOriginalImgDstPath() {
        return originalImgDstPath;
    }

    public String getOriginalImgPath() {
        return originalImgPath;
    }

    public float getParentViewHeight() {
        return parentViewHeight;
    }

    public float getParentViewWidth() {
        return parentViewWidth;
    }

    public BrareToAeSource.ElementsBean getRelateMainElement() {
        return relateMainElement;
    }

    /**
     * Creates an empty list on first use, so this never returns null and callers can add to it
     * directly; the stored list is returned, so those additions are kept.
     */
    public ArrayList<BrareToAeSource.ElementsBean> getRelateSubElements() {
        if (relateSubElements == null) {
            relateSubElements = new ArrayList<>();
        }
        return relateSubElements;
    }

    public int getRote() {
        return rote;
    }

    public float getZoomCurRatio() {
        return zoomCurRatio;
    }

    public float getZoomCurTransX() {
        return zoomCurTransX;
    }

    public float getZoomCurTransY() {
        return zoomCurTransY;
    }

    public float getZoomTempRatio() {
        return zoomTempRatio;
    }

    public float getZoomTempRatioScale() {
        return zoomTempRatioScale;
    }

    public float getZoomTempTransX() {
        return zoomTempTransX;
    }

    public float getZoomTempTransY() {
        return zoomTempTransY;
    }

    public boolean isCutOut() {
        return isCutOut;
    }

    public boolean isCutOutModel() {
        return isCutOutModel;
    }

    public boolean isNeedReset() {
        return isNeedReset;
    }

    public void setActionMainElePath(String actionMainElePath) {
        this.actionMainElePath = actionMainElePath;
    }

    public void setActionMeituDstPath(String actionMeituDstPath) {
        this.actionMeituDstPath = actionMeituDstPath;
    }

    public void setActionMeituDstPath2(String actionMeituDstPath2) {
        this.actionMeituDstPath2 = actionMeituDstPath2;
    }

    public void setActionMeituSrcPath(String actionMeituSrcPath) {
        this.actionMeituSrcPath = actionMeituSrcPath;
    }

    public void setActionMeituSrcPath2(String actionMeituSrcPath2) {
        this.actionMeituSrcPath2 = actionMeituSrcPath2;
    }

    public void setCutOut(boolean cutOut) {
        isCutOut = cutOut;
    }

    public void setCutOutModel(boolean cutOutModel) {
        isCutOutModel = cutOutModel;
    }

    public void setCutoutImgPath(String cutoutImgPath) {
        this.cutoutImgPath = cutoutImgPath;
    }

    public void setDstPath(String dstPath) {
        this.dstPath = dstPath;
    }

    /**
     * Copies the snapshot's orgPath through setOrgPath before storing it, so the size is re-read
     * and the zoom reset; null is stored as is and leaves the current path and zoom state
     * unchanged.
     */
    public void setInitInfo(AeImgInfo initInfo) {
        if (null != initInfo) {
            setOrgPath(initInfo.getOrgPath());
        }
        this.initInfo = initInfo;
    }

    /**
     * Changes only the flag and leaves every zoom ratio and translation as it is.
     */
    public void setNeedReset(boolean needReset) {
        isNeedReset = needReset;
    }

    /**
     * @描述 设置复位信息
     */
    public void setNeedReset(boolean needReset, float zoomRatio, float transX, float transY) {
        // Sets the current and temporary values together, e.g. (true, 1.5f, 20f, -10f) leaves both
        // ratios at 1.5 and both translations at (20, -10); zoomTempRatioScale is not changed.
        this.isNeedReset = needReset;
        this.zoomCurRatio = zoomRatio;
        this.zoomTempRatio = zoomRatio;

        this.zoomCurTransX = transX;
        this.zoomCurTransY = transY;

        this.zoomTempTransX = transX;
        this.zoomTempTransY = transY;
    }

    public void setOrgImgH(int orgImgH) {
        this.orgImgH = orgImgH;
    }

    public void setOrgImgW(int orgImgW) {
        this.orgImgW = orgImgW;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;

        // 只读取图片尺寸，旋转90度时宽高互换
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // In bounds-only mode decodeFile returns null and only fills outWidth and outHeight, so
        // its return value is ignored.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(orgPath, opt);
        // Modulo 180 maps 90 and 270 to 90 and maps 0 and 180 to 0; with 270 degrees, a stored
        // 3000x4000 image is recorded as 4000 wide and 3000 tall.
        int rotate = LanSongFileUtil.getBitmapDegree(orgPath) % 180;
        if (rotate == 90) {
            orgImgH = opt.outWidth;
            orgImgW = opt.outHeight;
        } else {
            orgImgH = opt.outHeight;
            orgImgW = opt.outWidth;
        }

        // A new path restores the zoom defaults and requests a reset; rote, zoomTempRatioScale,
        // the parent view size and the cut-out and effect fields keep their values.
        zoomCurRatio = -1f;
        zoomTempRatio = 1.0f;
        zoomCurTransX = 0;
        zoomCurTransY = 0;
        zoomTempTransX = 0;
        zoomTempTransY = 0;
        isNeedReset = true;
    }

    public void setOriginalImgDstPath(String originalImgDstPath) {
        this.originalImgDstPath = originalImgDstPath;
    }

    public void setOriginalImgPath(String originalImgPath) {
        this.originalImgPath = originalImgPath;
    }

    public void setParentViewHeight(float parentViewHeight) {
        this.parentViewHeight = parentViewHeight;
    }

    public void setParentViewWidth(float parentViewWidth) {
        this.parentViewWidth = parentViewWidth;
    }

    public void setRelateMainElement(BrareToAeSource.ElementsBean relateMainElement) {
        this.relateMainElement = relateMainElement;
    }

    public void setRelateSubElements(ArrayList<BrareToAeSource.ElementsBean> relateSubElements) {
        this.relateSubElements = relateSubElements;
    }

    public void setRote(int rote) {
        this.rote = rote;
    }

    public void setZoomCurRatio(float zoomCurRatio) {
        this.zoomCurRatio = zoomCurRatio;
    }

    public void setZoomCurTransX(float zoomCurTransX) {
        this.zoomCurTransX = zoomCurTransX;
    }

    public void setZoomCurTransY(float zoomCurTransY) {
        this.zoomCurTransY = zoomCurTransY;
    }

    public void setZoomTempRatio(float zoomTempRatio) {
        this.zoomTempRatio = zoomTempRatio;
    }

    public void setZoomTempRatioScale(float zoomTempRatioScale) {
        this.zoomTempRatioScale = zoomTempRatioScale;
    }

    public void setZoomTempTransX(float zoomTempTransX) {
        this.zoomTempTransX = zoomTempTransX;
    }

    public void setZoomTempTransY(float zoomTempTransY) {
        this.zoomTempTransY = zoomTempTransY;
    }

    @Override
    public String toString() {
        return "AeImgInfo{" +
                "zoomCurRatio=" + zoomCurRatio +
                ", orgPath='" + orgPath + '\'' +
                ", dstPath='" + dstPath + '\'' +
                ", orgImgW=" + orgImgW +
                ", orgImgH=" + orgImgH +
                ", zoomTempRatio=" + zoomTempRatio +
                ", isCutOutModel=" + isCutOutModel +
                ", isCutOut=" + isCutOut +
                ", zoomTempRatioScale=" + zoomTempRatioScale +
                ", zoomCurTransX=" + zoomCurTransX +
                ", zoomCurTransY=" + zoomCurTransY +
                ", zoomTempTransX=" + zoomTempTransX +
                ", zoomTempTransY=" + zoomTempTransY +
                ", parentViewWidth=" + parentViewWidth +
                ", parentViewHeight=" + parentViewHeight +
                ", isNeedReset=" + isNeedReset +
                ", cutoutImgPath='" + cutoutImgPath + '\'' +
                ", originalImgPath='" + originalImgPath + '\'' +
                ", originalImgDstPath='" + originalImgDstPath + '\'' +
                ", actionMainElePath='" + actionMainElePath + '\'' +
                ", actionMeituDstPath='" + actionMeituDstPath + '\'' +
                ", actionMeituSrcPath='" + actionMeituSrcPath + '\'' +
                ", actionMeituDstPath2='" + actionMeituDstPath2 + '\'' +
                ", actionMeituSrcPath2='" + actionMeituSrcPath2 + '\'' +
                ", relateSubElements=" + relateSubElements +
                ", relateMainElement=" + relateMainElement +
                ", rote=" + rote +
                ", initInfo=" + initInfo +
                '}';
    }
}

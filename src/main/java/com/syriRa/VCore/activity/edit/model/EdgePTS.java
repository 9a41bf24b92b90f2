/*
 * Serializable bundle of a point array, rotation, layout rectangle, timing values, animation
 * parameters, hand entries and a source image path. Most members are plain accessors. The
 * exception is the source bitmap: getSrcBitmap decodes it lazily from srcImage on first use and
 * caches it in a transient field that is not serialized, and release frees it. After release, the
 * next getSrcBitmap call decodes the file again, so callers that hold the bitmap should call
 * release only when they are done with it.
 */
package com.syriRa.VCore.activity.edit.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syrira.common.utils.util.FileUtils2;

import java.io.Serializable;

public class EdgePTS implements Serializable {

    public float[] getPts() {
        return pts;
    }

    public void setPts(float[] pts) {
        this.pts = pts;
    }

    private float[] pts;
    private float degrees;
    private AnimateParam animateParam;

    private Rect layRect;
    private AnimateParam mainRelateParam;
    private String edgImage;

    private int frames;//每张照片上的帧数量
    private float beginS;
    private float endS;

    public int getLensOutAniType() {
        return lensOutAniType;
    }

    public void setLensOutAniType(int lensOutAniType) {
        this.lensOutAniType = lensOutAniType;
    }

    private int lensOutAniType;//出镜画布动画效果

    public int getScribeAnimaType() {
        return scribeAnimaType;
    }

    public void setScribeAnimaType(int scribeAnimaType) {
        this.scribeAnimaType = scribeAnimaType;
    }

    /**
     * Starts at 1 rather than 0 for new instances until setScribeAnimaType replaces it.
     */
    private int scribeAnimaType = 1;

    public int getScribeEmphasizeAnimType() {
        return scribeEmphasizeAnimType;
    }

    public void setScribeEmphasizeAnimType(int scribeEmphasizeAnimType) {
        this.scribeEmphasizeAnimType = scribeEmphasizeAnimType;
    }

    /**
     * Starts at -1 for new instances, which keeps it distinct from 0 until
     * setScribeEmphasizeAnimType is called.
     */
    private int scribeEmphasizeAnimType = -1;


    /**
     * Kind of content stored in imgType; the field stays null until setImgType is called.
     */
    public enum ImgType {
        richText,
        picture
    }

    private ImgType imgType;

    /**
     * Decodes srcImage on the first call and caches the result. If the file does not exist it
     * returns null without decoding. If decoding fails it also returns null, and nothing is
     * cached, so the next call tries again.
     */
    public Bitmap getSrcBitmap() {
        if (srcBitmap == null) {
            if (!FileUtils2.isFileExists(this.srcImage)) {
                return null;
            }
            srcBitmap = BitmapFactory.decodeFile(this.srcImage);
            // Only a successfully decoded bitmap is marked as having alpha; a bitmap passed to
            // setSrcBitmap keeps its own setting.
            if (srcBitmap != null)
                srcBitmap.setHasAlpha(true);
            return srcBitmap;
        }
        return srcBitmap;
    }

    /**
     * Replaces the cached bitmap without recycling the previous one; a bitmap set here is recycled
     * by release just like a decoded one.
     */
    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    /**
     * Transient, so it is not written during serialization; after deserialization it is null and
     * getSrcBitmap decodes srcImage again.
     */
    private transient Bitmap srcBitmap;
    private String srcImage;

    public String getEdgImage() {
        return edgImage;
    }

    public Rect getLayRect() {
        return layRect;
    }

    public float getDegrees() {
        return degrees;
    }

    public float getBeginS() {
        return beginS;
    }

    public AnimateParam getAnimateParam() {
        return animateParam;
    }

    public float getEndS() {
        return endS;
    }

    public AnimateParam getMainRelateParam() {
        return mainRelateParam;
    }

    public int getFrames() {
        return frames;
    }

    public String getSrcImage() {
        return srcImage;
    }

    public ImgType getImgType() {
        return imgType;
    }

    public ScribeHand getScribeOutHand() {
        return scribeOutHand;
    }

    public ScribeHand getScribeEnterHand() {
        return scribeEnterHand;
    }

    private ScribeHand scribeOutHand;
    private ScribeHand scribeEnterHand;

    public void setMainRelateParam(AnimateParam mainRelateParam) {
        this.mainRelateParam = mainRelateParam;
    }

    public void setBeginS(float beginS) {
        this.beginS = beginS;
    }

    public void setAnimateParam(AnimateParam animateParam) {
        this.animateParam = animateParam;
    }

    public void setLayRect(Rect layRect) {
        this.layRect = layRect;
    }

    public void setEdgImage(String edgImage) {
        this.edgImage = edgImage;
    }

    public void setDegrees(float degrees) {
        this.degrees = degrees;
    }

    public void setEndS(float endS) {
        this.endS = endS;
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }

    public void setSrcImage(String srcImage) {
        this.srcImage = srcImage;
    }

    public void setImgType(ImgType imgType) {
        this.imgType = imgType;
    }

    public void setScribeOutHand(ScribeHand scribeOutHand) {
        this.scribeOutHand = scribeOutHand;
    }

    public void setScribeEnterHand(ScribeHand scribeEnterHand) {
        this.scribeEnterHand = scribeEnterHand;
    }



    /**
     * Recycles the cached bitmap unless it is already recycled, then clears the field so a later
     * getSrcBitmap decodes from srcImage anew; a second call does nothing.
     */
    public void release() {
        if (srcBitmap != null && !srcBitmap.isRecycled())
            srcBitmap.recycle();
        srcBitmap = null;
    }
}

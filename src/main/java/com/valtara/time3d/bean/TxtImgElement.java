/*
 * A type-108 element whose text, styled by textStyle, is drawn into a bitmap and saved to a local
 * file that serves as the model source. Both render paths measure the styled text as a paragraph
 * against canvasWidth, clamp the measured sizes to small minimums, draw with TxtImgUtil and save
 * through ModuleAppUtil.bitmap2Path. refreshLocalTxtImgFile first reloads the canvas size from the
 * Time3dManager template and also updates externTxtRatio, while getAutoFitTxtImgPath reuses the
 * stored canvas size and keeps no path. getLocalTxtImgPath regenerates the file only when it is
 * missing.
 */
package com.valtara.time3d.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brareto.magic_common.anima.model.FontUtils;
import com.brareto.magic_common.anima.model.ShotImageTextStyle;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.LogUtil;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.util.TxtImgUtil;

/**
 * 文字转图片元素
 */
public class TxtImgElement extends SubModelElement {

    public ShotImageTextStyle textStyle; //渲染时文字样式参数


    /**
     * Set to 1080 by 1920 in init; refreshLocalTxtImgFile replaces them with the template canvas
     * size.
     */
    private int canvasWidth;
    private int canvasHeight;
    private String txtImgFilePath;    //文字转的本地图片路径

    public String fontFilePath;   //自定义字体的文件路径

    //记录为了适配文字元素，修改element时的比例值
    private float externTxtRatio;

    public TxtImgElement() {
        super(108);
        init();
    }

    public TxtImgElement(float maxShowTime) {
        super(108, maxShowTime);
        init();
    }

    private void init(){
        externTxtRatio = 1.f;

        // color is inherited from the base class; this sets the default ARGB text color.
        color = 0xFFFF3258;
        textStyle = new ShotImageTextStyle();

        // On a freshly built object these fields are still 0, so the fallbacks set 1080 and 1920.
        if (canvasWidth <= 0) {
            LogUtil.log("TxtImgElement canvasWidth error");
            canvasWidth = 1080;
        }

        if(canvasHeight <= 0){
            LogUtil.log("TxtImgElement canvasWidth error");
            canvasHeight = 1920;
        }
    }

    @Override
    public BaseElement createNewObj(boolean isClone) throws CloneNotSupportedException {
        TxtImgElement imgElement = (TxtImgElement)super.createNewObj(isClone);
        // Gives the copy its own style object so style edits on one element do not reach the
        // other.
        imgElement.textStyle = (ShotImageTextStyle)textStyle.clone();

        return imgElement;
    }

    /**
     * 把文字转成图片，返回图片的本地路径
     */
    public String getAutoFitTxtImgPath(){

        FontUtils.Paragraph paragraph = TxtImgUtil.measureRichWords(
                textStyle, textStyle.getAlign(), canvasWidth,
                -1,0);

        // pWidth comes from the paragraph's maxWidth and pHeight from the width of its computed
        // bounds; values of 0 or less become 2 and 10.
        int pWidth = paragraph.maxWidth;
        if(pWidth <= 0)
            pWidth = 2;


        int pHeight = (int)paragraph.computeBounds().width();
        if(pHeight <= 0)
            pHeight = 10;

        //把文字画到图片上
        Bitmap bitmap = TxtImgUtil.richTxtToBitmap(
                paragraph,
                canvasWidth, pHeight,
                pWidth, textStyle.getVerticalAlign());

        // If drawing returns no bitmap, a blank ARGB_8888 bitmap of canvasWidth by pWidth is saved
        // instead.
        if(bitmap == null){
            bitmap = Bitmap.createBitmap(canvasWidth, pWidth, Bitmap.Config.ARGB_8888);
        }

        // The returned path is not stored in txtImgFilePath, so each call renders and saves again.
        return ModuleAppUtil.bitmap2Path(bitmap, true);
    }

    public float getExternTxtRatio() {
        return externTxtRatio;
    }

    /**
     * 获取文字转图片得到的路径
     */
    public String getLocalTxtImgPath() {
        // Regenerates when the file is missing, so a deleted image is rebuilt on the next read.
        if (!FileUtils2.isFileExists(txtImgFilePath)) {
            refreshLocalTxtImgFile();
        }

        return txtImgFilePath;
    }

    @Override
    public String getModelCreatedSoucePath() {
        // Renders a new image on every call instead of reusing txtImgFilePath.
        return getAutoFitTxtImgPath();
    }

    public ShotImageTextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * 刷新生成的源文件路径和图片宽高
     */
    public void refreshLocalTxtImgFile() {
        // Reads the current template from the manager singleton, so a template must be loaded
        // before this runs.
        canvasWidth = Time3dManager.getInstance().getTemplate().getCanvasWidth();
        canvasHeight = Time3dManager.getInstance().getTemplate().getCanvasHeight();

        if (canvasWidth <= 0) {
            LogUtil.log("TxtImgElement canvasWidth error");
            canvasWidth = 1080;
        }

        if(canvasHeight <= 0){
            LogUtil.log("TxtImgElement canvasWidth error");
            canvasHeight = 1920;
        }

        FontUtils.Paragraph paragraph = TxtImgUtil.measureRichWords(
                textStyle, textStyle.getAlign(), canvasWidth,
                -1,0);

        int pWidth = paragraph.maxWidth;
        if(pWidth <= 0)
            pWidth = 2;

        int pHeight = (int)paragraph.computeBounds().width();
        if(pHeight <= 0)
            pHeight = 10;

        // Example: canvas 1080 by 1920 with pHeight 540 and pWidth 480 gives wRatio 0.5 and hRatio
        // 0.25, so externTxtRatio becomes 0.5.
        float wRatio = (pHeight * 1.f) / canvasWidth;
        float hRatio = (pWidth * 1.f) / canvasHeight;

        externTxtRatio = Math.max(wRatio, hRatio);

        //把文字画到图片上

        Bitmap bitmap = TxtImgUtil.richTxtToBitmap(
                paragraph,
                canvasWidth, pHeight,
                pWidth, textStyle.getVerticalAlign());

        if(bitmap == null){
            bitmap = Bitmap.createBitmap(canvasWidth, pWidth, Bitmap.Config.ARGB_8888);
        }

        txtImgFilePath = ModuleAppUtil.bitmap2Path(bitmap, true);
    }

    @Override
    public void restoreDraftPathForIos(String parentDir) {
        super.restoreDraftPathForIos(parentDir);
        // fontFilePath is prefixed with parentDir only when set and a style exists, and the
        // style's typeface path is then pointed at the result.
        if(!TextUtils.isEmpty(fontFilePath) && textStyle != null ){
            fontFilePath = parentDir + fontFilePath;
            textStyle.setTypeFaceFilePath(fontFilePath);
        }
    }

    @Override
    public void saveDraft(String srcDir, boolean keepOriginPath) {
        super.saveDraft(srcDir, keepOriginPath);
        // fontFilePath changes only when the style's typeface file exists; otherwise it keeps its
        // earlier value.
        if(textStyle != null && FileUtils2.isFileExists(textStyle.getTypeFaceFilePath())){
            fontFilePath = ModuleAppUtil.copyFileToDir(textStyle.getTypeFaceFilePath(), srcDir);
        }
    }

}

/*
 * A type-106 text element that keeps text, font name and color plus a font file and a default
 * thumbnail on disk. The no-argument constructor points both files into the app's external cache
 * and copies them out of assets when absent; the maxShowTime constructor sets neither path.
 * checkDraftValid and saveDraft keep those two paths tied to draft storage.
 */
package com.valtara.time3d.bean;

import android.text.TextUtils;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.MediaSource;
import com.valtara.time3d.ModuleAppUtil;

/**
 * 文字元素
 */
public class TxtElement extends BaseElement {

    public String text;
    public String fontName;
    public String fontFilePath;
    public int txtColor = 0xFFFFFFFF; //文字颜色
    public float txtSize = 30; //文字的尺寸比例

    public String defPicPath; //默认的缩略图，用于渲染

    public TxtElement() {
        super(106);

        // Checked on each construction; the asset copy only happens when the cached file is
        // missing, so later instances reuse it.
        fontFilePath = AppContext.getApp().getExternalCacheDir().getAbsolutePath() + "/default-font.ttf";
        if(!FileUtils2.isFileExists(fontFilePath)){
            MediaSource.copyFromAssets("default-font.ttf", fontFilePath);
        }

        defPicPath = AppContext.getApp().getExternalCacheDir().getAbsolutePath() + "/timg.jpg";
        if(!FileUtils2.isFileExists(defPicPath)){
            MediaSource.copyFromAssets("timg.jpg", defPicPath);
        }
    }

    public TxtElement(float maxShowTime) {
        super(106, maxShowTime);
    }


    /**
     * When both paths are empty only the base checks apply; if either is set, both files must
     * exist on disk.
     */
    @Override
    public boolean checkDraftValid() {
        //模板中没有设置 或 默认模板，无论如何都是可用的
        if(TextUtils.isEmpty(defPicPath) && TextUtils.isEmpty(fontFilePath)){
            return super.checkDraftValid();
        }else {
            //该文字元素被用户编辑过，缩略图和字体文件都须存在
            return FileUtils2.isFileExists(defPicPath)
                    && FileUtils2.isFileExists(fontFilePath)
                    && super.checkDraftValid();
        }
    }

    @Override
    public void saveDraft(String srcDir, boolean keepOriginPath) {
        // Base state is saved first; then each file is copied into srcDir and the field takes the
        // path copyFileToDir returns.
        super.saveDraft(srcDir, keepOriginPath);
        defPicPath = ModuleAppUtil.copyFileToDir(defPicPath, srcDir);
        fontFilePath = ModuleAppUtil.copyFileToDir(fontFilePath, srcDir);
    }
}

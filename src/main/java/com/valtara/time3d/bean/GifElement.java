/*
 * A GIF element that keeps its source file path for drafts and a transient GifBmpProvider for
 * rendering. The first-frame picture path serves as the model source path. Saving a draft copies
 * the GIF into the draft directory, and restoring prepends a base path.
 */
package com.valtara.time3d.bean;

import android.text.TextUtils;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.valtara.time3d.ModuleAppUtil;

/**
 * gif
 */
public class GifElement extends SubModelElement {

    // 第一帧的path
    private transient String firstPicPath;
    // 图片路径
    public String sourcePath;

    // 以下为辅助字段
    public transient GifBmpProvider gifBmpProvider;

    public GifElement(float maxScale) {
        super(IElementConstant.ELEMENT_GIF, maxScale);
    }

    public GifElement() {
        super(IElementConstant.ELEMENT_GIF);
    }

    @Override
    public boolean checkDraftValid() {

        // An empty source path skips the file check and defers to the parent's validity.
        if(TextUtils.isEmpty(sourcePath)) {
            return super.checkDraftValid();
        }
        return FileUtils2.isFileExists(sourcePath) && super.checkDraftValid();
    }

    @Override
    public BaseElement createNewObj(boolean needReleaseBitmap) throws CloneNotSupportedException {
        GifElement newElement = (GifElement) super.createNewObj(needReleaseBitmap);
        // The copy gets its own provider over the same source path, so releasing one element's
        // provider leaves the other's bitmap and movie alone.
        newElement.gifBmpProvider = new GifBmpProvider(sourcePath);
        return newElement;
    }

    public String getFirstPicPath() {
        return firstPicPath;
    }

    @Override
    public String getModelCreatedSoucePath() {
        return getFirstPicPath();
    }

    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public void release() {
        super.release();
        if (gifBmpProvider != null) {
            gifBmpProvider.release();
            gifBmpProvider = null;
        }
    }

    @Override
    public void restoreDraftPathForIos(String path) {
        super.restoreDraftPathForIos(path);
        // Only a non-empty path is prefixed. After saveDraft with makePathSafe it is a bare file
        // name, and this rebuilds the full path.
        sourcePath = TextUtils.isEmpty(sourcePath) ? sourcePath : path + sourcePath;
    }

    @Override
    public void saveDraft(String targetDraftBaseDir, boolean makePathSafe) {
        super.saveDraft(targetDraftBaseDir, makePathSafe);
        // Copies the GIF into the draft dir. With makePathSafe, only the file name is kept,
        // relative to that dir.
        sourcePath = ModuleAppUtil.copyFileToDir(sourcePath, targetDraftBaseDir);
        if (makePathSafe) {
            sourcePath = FileUtils2.getFileName(sourcePath);
        }
        // 清除动态参数
        gifBmpProvider = null;
    }

    public void setFirstPicPath(String firstPicPath) {
        this.firstPicPath = firstPicPath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}

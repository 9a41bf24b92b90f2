/*
 * Picture element that adds a source image path to SubModelElement and reports it as the path the
 * model is created from. Validity checks, draft saving and draft restoring each handle sourcePath
 * after the inherited work, using the same copy-then-shorten and prefix steps as the other
 * elements.
 */
package com.valtara.time3d.bean;

import android.text.TextUtils;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.valtara.time3d.ModuleAppUtil;

public class PicElement extends SubModelElement {
    private String sourcePath; //本地原图的路径

    public PicElement() {
        super(100);
    }

    public PicElement(float durationS) {
        super(100, durationS);
    }

    @Override
    public boolean checkDraftValid() {
        // An unset path skips the disk check; a set path must point to an existing file.
        if (TextUtils.isEmpty(sourcePath)) {
            return super.checkDraftValid();
        }
        return FileUtils2.isFileExists(sourcePath) && super.checkDraftValid();
    }

    @Override
    public String getModelCreatedSoucePath() {
        return sourcePath;
    }

    /**
     * A set sourcePath must be relative here; an empty one stays empty.
     */
    @Override
    public void restoreDraftPathForIos(String absDirPath) {
        super.restoreDraftPathForIos(absDirPath);
        this.sourcePath = TextUtils.isEmpty(sourcePath) ? sourcePath : absDirPath + this.sourcePath;
    }

    @Override
    public void saveDraft(String absDirPath, boolean isEncoderName) {
        super.saveDraft(absDirPath, isEncoderName);
        // The file is copied into absDirPath first, and only then, with isEncoderName, cut to its
        // bare name.
        this.sourcePath = ModuleAppUtil.copyFileToDir(sourcePath, absDirPath);
        if (isEncoderName) {
            sourcePath = FileUtils2.getFileName(sourcePath);
        }
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}

/*
 * Describes a clip background as one of four kinds, chosen by the numeric type: 1 for a solid
 * colour, 2 for blur, 3 for a local image and 4 for a remote image. The constructor is private, so
 * every instance comes from a factory method that sets the type and only the fields that kind
 * uses. getFilePath then supplies the image path or a fallback.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.valtara.timeline.refactor.utils.AssetUtils;

import java.io.File;

public class BackgroundDraft {
    public int type;

    public int blurPercent;
    public int color;

    public String localFilePath;
    //only for remote image
    public String remoteImgId;

    private BackgroundDraft(int type) {
        this.type = type;
    }

    /**
     * The colour is also written to a file through AssetUtils. If that returns null, localFilePath
     * stays null and getFilePath returns the caller's default.
     */
    public static BackgroundDraft createByColor(int color) {
        BackgroundDraft backgroundDraft = new BackgroundDraft(1);
        backgroundDraft.color = color;
        File colorFile = AssetUtils.createColorFile(color);
        if (null != colorFile) {
            backgroundDraft.localFilePath = colorFile.getAbsolutePath();
        }
        return backgroundDraft;
    }

    public static BackgroundDraft createByBlur(int blurPer) {
        BackgroundDraft backgroundDraft = new BackgroundDraft(2);
        backgroundDraft.blurPercent = blurPer;
        return backgroundDraft;
    }

    /**
     * Same as createByBlur(100): type 2 with full blur.
     */
    public static BackgroundDraft createByDefault() {
        BackgroundDraft backgroundDraft = new BackgroundDraft(2);
        backgroundDraft.blurPercent = 100;
        return backgroundDraft;
    }

    /**
     * file must be non-null, or getAbsolutePath throws a NullPointerException; the same holds for
     * createByLocalImageFile.
     */
    public static BackgroundDraft createByRemoteImageFile(String remoteImgId, File file) {
        BackgroundDraft backgroundDraft = new BackgroundDraft(4);
        backgroundDraft.remoteImgId = remoteImgId;
        backgroundDraft.localFilePath = file.getAbsolutePath();
        return backgroundDraft;
    }

    public static BackgroundDraft createByLocalImageFile(File file) {
        BackgroundDraft backgroundDraft = new BackgroundDraft(3);
        backgroundDraft.localFilePath = file.getAbsolutePath();
        return backgroundDraft;
    }

    /**
     * Blur drafts never set localFilePath, so they always return defaultPath.
     */
    public String getFilePath(String defaultPath) {
        return localFilePath != null ? localFilePath : defaultPath;
    }
}

/*
 * Pairs a label text bean with its font file. Both are fixed at construction and exposed only
 * through getters.
 */
package com.valtara.timeline.refactor.bean;

import com.valtara.timeline.bean.media.LabelTextInfoBean;

import java.io.File;

public class LabelFontFile {
    private File file;
    private LabelTextInfoBean labelText;

    public LabelFontFile(LabelTextInfoBean labelText, File file) {
        this.labelText = labelText;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public LabelTextInfoBean getLabelText() {
        return labelText;
    }
}

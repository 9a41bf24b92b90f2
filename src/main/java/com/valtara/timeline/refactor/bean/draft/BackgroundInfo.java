/*
 * Pairs a background draft with a smart-matting flag.
 */
package com.valtara.timeline.refactor.bean.draft;

public class BackgroundInfo {
    public boolean smartMatted;
    public BackgroundDraft base;

    public BackgroundInfo(boolean smartMatted, BackgroundDraft base) {
        this.smartMatted = smartMatted;
        this.base = base;
    }
}

/*
 * Bundles a clip's core draft with its transform, filter, colour, keying, crop and mask effect
 * drafts.
 */
package com.valtara.timeline.refactor.bean.draft;

public class VideoClipDraft<T extends BasicVideoClipCoreDraft> {
    public T coreDraft;
    public Transform2DFxDraft transform2DFxDraft;
    public FilterFxDraft filterFxDraft;
    public ColorFxDraft colorFxDraft;
    public KeyingFxDraft keyingFxDraft;
    public CropFxDraft cropFxDraft;
    public MaskFxDraft maskFxDraft;

    public VideoClipDraft() {
        super();
    }

    public VideoClipDraft(T coreDraft, Transform2DFxDraft transform2DFxDraft, FilterFxDraft filterFxDraft, ColorFxDraft colorFxDraft, KeyingFxDraft keyingFxDraft, CropFxDraft cropFxDraft, MaskFxDraft maskFxDraft) {
        // Stores the result of clone() for each argument rather than the argument itself. Any null
        // argument throws NullPointerException. On CloneNotSupportedException the trace is
        // printed, and that field and all later ones stay null.
        try {
            this.coreDraft = (T)coreDraft.clone();
            this.transform2DFxDraft = (Transform2DFxDraft)transform2DFxDraft.clone();
            this.filterFxDraft = (FilterFxDraft)filterFxDraft.clone();
            this.colorFxDraft = (ColorFxDraft)colorFxDraft.clone();
            this.keyingFxDraft = (KeyingFxDraft)keyingFxDraft.clone();
            this.cropFxDraft = (CropFxDraft)cropFxDraft.clone();
            this.maskFxDraft = (MaskFxDraft)maskFxDraft.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }
}

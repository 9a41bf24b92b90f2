/*
 * Adds sharpen, brightness, contrast, saturation and vignette values to the common effect draft.
 */
package com.valtara.timeline.refactor.bean.draft;

public class ColorFxDraft extends FxDraft {
    public double sharpen;
    public double brightness;
    public double contrast;
    public double saturation;
    public double vignette;
}

/*
 * Adds a download URL and an intensity to the common effect draft.
 */
package com.valtara.timeline.refactor.bean.draft;

public class FilterFxDraft extends FxDraft{
    public String downloadUrl;
    public float intensity;
}

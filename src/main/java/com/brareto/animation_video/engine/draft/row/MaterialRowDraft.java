/*
 * Holds one row's material drafts; the list is null until assigned.
 */
package com.brareto.animation_video.engine.draft.row;

import com.brareto.animation_video.engine.draft.MaterialDraft;

import java.util.List;

public class MaterialRowDraft {
    public List<MaterialDraft> materialList;
}

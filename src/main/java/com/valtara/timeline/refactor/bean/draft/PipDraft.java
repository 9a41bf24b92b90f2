/*
 * Picture-in-picture draft: transformable state plus a clip draft whose file path isValid checks.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.valtara.timeline.refactor.fx_element.fx.PipFx;

public class PipDraft extends TransformableFxDraft<PipFx> {
    public VideoClipDraft<MainVideoClipCoreDraft> clipDraft;
}

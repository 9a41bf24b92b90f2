/*
 * Keying effect draft: the FxDraft fields plus one ColorBean colour.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.valtara.timeline.refactor.bean.ColorBean;

public class KeyingFxDraft extends FxDraft {
    public ColorBean color;
}

/*
 * Sticker draft: transformable state plus a file path, a uuid and a horizontal-flip flag.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.valtara.timeline.refactor.fx_element.fx.StandardStickerFx;

public class StandardStickerFxDraft extends TransformableFxDraft<StandardStickerFx> {

    public String path;
    public String uuid;
    public boolean horizontalFlip;
}

/*
 * Tag sticker draft: transformable state plus TextSetParams2 text settings and a file path.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.valtara.timeline.common.TextSetParams2;
import com.valtara.timeline.refactor.fx_element.fx.TagStickerFx;

public class TagStickerFxDraft extends TransformableFxDraft<TagStickerFx> {

    public TextSetParams2 textParam;
    public String filePath;
}

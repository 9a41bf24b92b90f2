package com.valtara.timeline.refactor.fragment.sticker;

/**
 * Receives sticker picks: standard stickers by moduleId alone, custom stickers with a cover path
 * as well.
 */
public interface StickerChangeListener {
    /**
     * 更换贴纸，贴纸ID是moduleId
     * @param moduleId 贴纸moduleId
     */
    void changeStandardSticker(String moduleId);

    /**
     * 更换自定义贴纸
     * @param localPath 贴纸封面地址
     * @param moduleId 贴纸moduleId
     */
    void changeCustomSticker(String localPath, String moduleId);
}

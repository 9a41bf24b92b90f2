/*
 * Holds static methods with empty bodies for the four helper-box click callbacks: add one, delete,
 * lock and set top. Each takes a listener and a sticker, and ignores both.
 */
package com.syriRa.VCore.view.textScene;

public final class OnHelperBoxClickDefaults {

    public static void onAddOne(TextStickerView.OnHelperBoxClickListener target, TextBaseController sticker) {
    }

    public static void onDelete(TextStickerView.OnHelperBoxClickListener target, TextBaseController sticker) {
    }

    public static void onLocked(TextStickerView.OnHelperBoxClickListener target, TextBaseController sticker) {
    }

    public static void onSetTop(TextStickerView.OnHelperBoxClickListener target, TextBaseController sticker) {
    }

}

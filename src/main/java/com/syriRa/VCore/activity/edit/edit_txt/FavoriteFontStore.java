/*
 * Keeps the user's favourite text fonts as one JSON array under the preference key
 * "FavoriteTxtFont". Every method rereads and parses that string through getFavorites, edits the
 * resulting list, and writes the whole list back, so no state is held between calls or instances.
 * Fonts are matched only by id, and stored entries that are null or have an empty id are never
 * matched.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.activity.edit.model.TextFont;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 收藏的文字字体
 */
public class FavoriteFontStore {
    /**
     * Removes any stored entry with the same id before appending, so re-adding a favourite does
     * not duplicate it but moves it to the newest end of the list.
     */
    public void addFavorite(TextFont textFont) {
        List<TextFont> textFontList = getFavorites(false);
        try {
            Iterator<TextFont> textFontIterator = textFontList.iterator();
            while (textFontIterator.hasNext()) {
                TextFont textFont1 = textFontIterator.next();
                if (textFont1 != null && !TextUtils.isEmpty(textFont1.getId())) {
                    if (textFont1.getId().equals(textFont.getId())) {
                        textFontIterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        textFontList.add(textFont);
        SpUtils.getInstance().put("FavoriteTxtFont", JsonUtils.toJson(textFontList));
    }

    public boolean isFavorite(TextFont textFont) {
        List<TextFont> arrayList = getFavorites(false);
        try {
            Iterator<TextFont> textFontIterator = arrayList.iterator();
            while (textFontIterator.hasNext()) {
                TextFont textFont1 = textFontIterator.next();
                if (textFont1 != null && !TextUtils.isEmpty(textFont1.getId())) {
                    if (textFont1.getId().equals(textFont.getId())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return false;
    }

    /**
     * Stored order is oldest first; with reversed true the parsed list is reversed in place so the
     * newest comes first. A missing or empty stored string, or a null parse result, yields a new
     * empty list, so callers never get null.
     */
    public List<TextFont> getFavorites(boolean reversed) {
        String string = SpUtils.getInstance().getString("FavoriteTxtFont", "");
        List<TextFont> textFontList = null;
        if (!TextUtils.isEmpty(string)) {
            textFontList = JsonUtils.fromJson(string, new TypeToken<List<TextFont>>() {
            }.getType());
        }
        if (textFontList == null) {
            textFontList = new ArrayList<>();
        }
        if (reversed && textFontList.size() > 0) {
            Collections.reverse(textFontList);
        }
        return textFontList;
    }

    /**
     * Drops every entry whose id matches and saves the list even when nothing matched.
     */
    public void removeFavorite(TextFont textFont) {
        List<TextFont> textFontList = getFavorites(false);
        try {
            Iterator<TextFont> textFontIterator = textFontList.iterator();
            while (textFontIterator.hasNext()) {
                TextFont textFont1 = textFontIterator.next();
                if (textFont1 != null && !TextUtils.isEmpty(textFont1.getId())) {
                    if (textFont1.getId().equals(textFont.getId())) {
                        textFontIterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        SpUtils.getInstance().put("FavoriteTxtFont", JsonUtils.toJson(textFontList));
    }
}

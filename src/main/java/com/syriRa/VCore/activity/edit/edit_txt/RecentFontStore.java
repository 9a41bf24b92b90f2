/*
 * Keeps up to the 20 most recently used text fonts as a JSON array under the preference key
 * "LatelyTxtFont", oldest first, rereading and rewriting the whole list on each call.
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
 * 最近使用的文字字体
 */
public class RecentFontStore {
    public void addRecent(TextFont textFont) {
        // Re-using a font removes its old entry by id before appending it, so it moves to the
        // newest end instead of appearing twice.
        List<TextFont> arrayList = getRecent(false);
        try {
            Iterator<TextFont> textFontIterator = arrayList.iterator();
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

        arrayList.add(textFont);

        int requireCacheCount = 20;
        // Keeps only the last 20 entries: with 21 after the append, start is 1 and the oldest is
        // dropped; with 5, start is 0 and all are kept.
        int start = arrayList.size() - requireCacheCount >= 0 ? arrayList.size() - requireCacheCount : 0;
        List<TextFont> subList = arrayList.subList(start, arrayList.size());
        SpUtils.getInstance().put("LatelyTxtFont", JsonUtils.toJson(subList));
    }

    /**
     * With reversed true the newest font comes first; a missing or empty stored value yields an
     * empty list, never null.
     */
    public List<TextFont> getRecent(boolean reversed) {
        String string = SpUtils.getInstance().getString("LatelyTxtFont", "");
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
}

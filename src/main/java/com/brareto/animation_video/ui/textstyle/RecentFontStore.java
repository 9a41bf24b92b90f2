/*
 * Keeps the recently used fonts as a JSON list in shared preferences under one key, oldest first
 * and capped at 20. save loads the stored list, drops entries with the same id, appends the new
 * font and writes back the last 20. load parses the list and can return it newest first.
 */
package com.brareto.animation_video.ui.textstyle;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.brareto.animation_video.model.FontDTO;
import com.brareto.animation_video.utils.GsonHolder;
import com.brareto.utils_standard.util.LogUtils;
import com.brareto.utils_standard.util.SpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

//最近使用字体
public class RecentFontStore {
    public void save(FontDTO textFontDTO) {
        // Loads in stored order so that the newest font can go on the end.
        List<FontDTO> fontDTOS = load(false);
        try {
            Iterator<FontDTO> iterator = fontDTOS.iterator();
            while (iterator.hasNext()) {
                FontDTO next = iterator.next();
                // Removes every earlier entry with the same non-empty id, so a font that is used
                // again moves to the end instead of appearing twice.
                if (next != null && !TextUtils.isEmpty(next.getId())
                        && next.getId().equals(textFontDTO.getId())) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            LogUtils.i(e.getMessage());
        }
        fontDTOS.add(textFontDTO);
        // Keeps the newest 20. With 21 entries, start is 1 and the oldest is dropped; with 20 or
        // fewer, start is 0.
        int start = Math.max(fontDTOS.size() - 20, 0);
        int end = fontDTOS.size();
        List<FontDTO> result = fontDTOS.subList(start, end);
        SpUtils.getInstance().put("LatelyTxtFont", GsonHolder.toJsonDefault(result));
    }

    //false 从前到后，最近使用的在尾部
    //true 降序，最近使用的放在头部
    public List<FontDTO> load(boolean reverse) {
        String value = SpUtils.getInstance().getString("LatelyTxtFont", "");
        List<FontDTO> cache = null;
        if (!TextUtils.isEmpty(value)) {
            //json to list
            Type type = new TypeToken<List<FontDTO>>() {
            }.getType();
            cache = (List<FontDTO>) GsonHolder.parseJson(value, type);
        }
        // A missing value or a null parse result gives an empty list instead of null.
        if (cache == null) {
            cache = new ArrayList<>();
        }
        if (reverse && cache.size() > 0) {//反转自然序
            Collections.reverse(cache);
        }
        return cache;
    }
}

/*
 * Keeps a JSON list of recently used themes in a preferences store named
 * "music_effect_theme_latest" under the key "key_list", with the newest entry last. Two entries
 * count as the same theme when their cover image URLs match.
 */
package com.syriRa.VCore.activity.edit.music_effect.latest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TransVideo;
import com.syrira.common.utils.util.SpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecentThemeStore {

    private final Gson gson = new Gson();
    private final SpUtils store;

    public RecentThemeStore() {
        store = SpUtils.getInstance("music_effect_theme_latest");
    }

    /**
     * A theme already in the list is moved to the end instead of being added twice. One entry is
     * dropped from the front when more than 50 are stored, before any append, so a list of 50
     * reaches 51.
     */
    public void saveRecent(TransVideo item) {
        List<TransVideo> list = getRecent();

        DirectoryManager.getInstance().getTransVideoDir();
        boolean sameItem = false;
        for (int i = 0; i < list.size(); i++) {
            // 判断是否重复添加
            if (item.getCover_image().equals(list.get(i).getCover_image())) {
                list.remove(i);
                list.add(item);
                sameItem = true;
                break;
            }
        }

        if (list.size() > 50) {
            list.remove(0);
        }

        if (!sameItem) {
            list.add(item);
        }

        String json = gson.toJson(list);
        store.put("key_list", json);
    }

    public void clearRecent() {
        store.put("key_list", "");
    }

    public List<TransVideo> getRecent() {
        String json = store.getString("key_list");
        Type type = new TypeToken<List<TransVideo>>() {
        }.getType();
        // Gson returns null for an empty string, such as the one clearRecent writes, and that
        // becomes an empty list here.
        List<TransVideo> list = gson.fromJson(json, type);
        return list == null ? new ArrayList<>() : list;
    }
}

/*
 * Keeps a list of picked music results, newest first, and persists it as JSON under one SpUtils
 * key. The constructor loads the saved list once. addToHistory and removeItems rewrite the whole
 * stored list after each change, and clear stores an empty string. The in-memory list can stay
 * null until getHistory or addToHistory creates it.
 */
package com.syriRa.VCore.activity.edit.search_music;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.entity.StoryMaterialResult;
import com.syrira.common.utils.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    /**
     * Null when nothing was stored, the stored text was empty, or parsing failed.
     */
    private List<StoryMaterialResult> history;

    public SearchHistory() {
        String json = SpUtils.getInstance().getString("search_music_history");
        if (!TextUtils.isEmpty(json)) {
            try {
                // A parse failure is swallowed and leaves history null, so an unreadable entry
                // behaves like having no history.
                history = new Gson().fromJson(json, new TypeToken<List<StoryMaterialResult>>() {

                }.getType());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the live field, so the caller reads the same list that later saves will write out.
     */
    public List<StoryMaterialResult> getHistory() {
        if (history == null) {
            history = new ArrayList<>();
        }
        return history;
    }

    public void clear() {
        // Nulling the list and storing an empty string means both this object and the next
        // constructor start empty.
        history = null;

        SpUtils.getInstance().put("search_music_history", "");
    }

    public void removeItems(List<StoryMaterialResult> selectedItems) {
        // Does nothing when there is no history yet; removal relies on the items' equals.
        if (history != null && selectedItems != null) {
            for (StoryMaterialResult selectedItem : selectedItems) {
                history.remove(selectedItem);
            }

            // An empty list is stored as an empty string, the same as clear, so the next load
            // skips parsing.
            if (history.size() == 0) {
                SpUtils.getInstance().put("search_music_history", "");
            } else {
                SpUtils.getInstance().put("search_music_history", new Gson().toJson(history));
            }
        }
    }

    public void addToHistory(StoryMaterialResult item) {
        if (history == null) {
            history = new ArrayList<>();
        }

        // 先清除原来已经存在的
        StoryMaterialResult existsItem = null;
        for (StoryMaterialResult historyItem : history) {
            // Matches by id rather than by object, so re-adding a result fetched again moves it to
            // the front instead of duplicating it; for example, history [b, a] plus a fresh copy
            // of a gives [a, b].
            if (historyItem.id.equals(item.id)) {
                existsItem = historyItem;
                break;
            }
        }

        if (existsItem != null) {
            history.remove(existsItem);
        }

        // 添加到首位
        // 保存到缓存中
        history.add(0, item);
        SpUtils.getInstance().put("search_music_history", new Gson().toJson(history));
    }
}

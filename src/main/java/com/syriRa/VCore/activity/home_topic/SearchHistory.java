/*
 * Keeps a most-recent-first list of search strings. The list is loaded from preferences as JSON
 * when the object is built and written back in full on each add; clear() empties both the list in
 * memory and the stored copy.
 */
package com.syriRa.VCore.activity.home_topic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrira.common.utils.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    /**
     * Null when nothing was stored, when the stored JSON could not be read, or after clear().
     */
    private List<String> history;

    public SearchHistory() {
        String json = SpUtils.getInstance().getString("search_mix_history");
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                history = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                // malformed stored history is ignored
            }
        }
    }

    /**
     * Returns the live list, so a caller's edits change it but are saved only by a later add().
     */
    public List<String> getHistory() {
        if (history == null) {
            history = new ArrayList<>();
        }
        return history;
    }

    public void clear() {
        history = null;
        // An empty string is read back by the constructor as no history.
        SpUtils.getInstance().put("search_mix_history", "");
    }

    public void add(String item) {
        if (history == null) {
            history = new ArrayList<>();
        }
        String repeatItem = null;
        for (String s : history) {
            if (s.equals(item)) {
                repeatItem = s;
                break;
            }
        }
        // A repeat moves to the front: with ["a", "b"], adding "b" gives ["b", "a"]. The list has
        // no size limit.
        if (repeatItem != null) {
            history.remove(repeatItem);
        }
        history.add(0, item);
        Gson gson = new Gson();
        String json = gson.toJson(history);
        SpUtils.getInstance().put("search_mix_history", json);
    }
}

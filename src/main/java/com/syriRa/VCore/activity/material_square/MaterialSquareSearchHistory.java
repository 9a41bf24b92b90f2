/*
 * Keeps search keywords newest first. The list is read once as a JSON string array through SpUtils
 * and written back whole after each add or clear. It is created lazily, so getHistory and
 * addKeyword still work when nothing was stored or the stored text could not be parsed.
 */
package com.syriRa.VCore.activity.material_square;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrira.common.utils.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialSquareSearchHistory {

    private String historyKey;
    private List<String> history;

    MaterialSquareSearchHistory() {
        SpUtils sp = SpUtils.getInstance();
        historyKey = "material_square_search_history";
        // Reads the same key that historyKey names. An empty or unparsable value leaves history
        // null.
        String value = sp.getString("material_square_search_history");
        if (!TextUtils.isEmpty(value)) {
            try {
                history = new Gson().fromJson(value, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<String> getHistory() {
        if (history == null) {
            history = new ArrayList<>();
        }
        return history;
    }

    public void clear() {
        // With history nulled, the next getHistory call returns a new empty list rather than the
        // list a caller may still hold.
        history = null;
        SpUtils.getInstance().put(historyKey, "");
    }

    public void addKeyword(String keyword) {
        if (history == null) {
            history = new ArrayList<>();
        }
        String s = null;
        for (String h : history) {
            if (h.equals(keyword)) {
                s = h;
                break;
            }
        }
        if (s != null) {
            history.remove(s);
        }
        // Any equal keyword is removed first, so a repeated search moves to the front instead of
        // appearing twice.
        history.add(0, keyword);
        SpUtils.getInstance().put(historyKey, new Gson().toJson(history));
    }
}

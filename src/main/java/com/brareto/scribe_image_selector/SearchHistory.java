/*
 * Keeps a most-recent-first list of search words. The constructor loads it once from a SpUtils
 * string holding JSON, and addHistory writes the whole list back as JSON after each change.
 * clearHistory blanks the stored string and drops the list, which getHistory or addHistory then
 * recreate empty.
 */
package com.brareto.scribe_image_selector;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brareto.utils_standard.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
    private int maxSize = 6;
    private List<String> history;
    public SearchHistory(int maxSize) {
        this.maxSize = maxSize;
        String saveStr = SpUtils.getInstance().getString("search_scribe_pic_word_history");
        if (!TextUtils.isEmpty(saveStr)) {
            try {
                // If the stored JSON fails to parse, the stack trace is printed and history stays
                // null until first use.
                history = (List) new Gson().fromJson(saveStr, new TypeToken<List<String>>() {}.getType());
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

    public void clearHistory() {
        history = null;
        SpUtils.getInstance().putString("search_scribe_pic_word_history", "");
    }

    public void addHistory(String text) {
        if (history == null) {
            history = new ArrayList<>();
        }
        String tempItem = null;
        // A repeated word is removed first, so it moves to the front instead of appearing twice.
        for (String item : history) {
            if (item.equals(text)) {
                tempItem = item;
                break;
            }
        }
        if (tempItem != null) {
            history.remove(tempItem);
        }
        // Removes the entry at index maxSize - 1: with maxSize 6 and six items, index 5 goes, and
        // inserting the new word at index 0 leaves six.
        if (history.size() >= maxSize) {
            history.remove(maxSize - 1);
        }
        history.add(0, text);
        SpUtils.getInstance().putString("search_scribe_pic_word_history", new Gson().toJson(history));
    }
}

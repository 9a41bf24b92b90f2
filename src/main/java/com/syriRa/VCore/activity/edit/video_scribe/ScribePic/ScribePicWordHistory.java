/*
 * Keeps up to maxSize search words, newest first, as a JSON list stored in SpUtils. Each addWord
 * rewrites the stored list, and clear drops it.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrira.common.utils.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class ScribePicWordHistory {

    private List<String> history;
    /**
     * The constructor always overwrites this default.
     */
    private int maxSize = 6;

    public ScribePicWordHistory(int maxSize) {
        this.maxSize = maxSize;
        String text = SpUtils.getInstance().getString("search_scribe_pic_word_history");
        if (!TextUtils.isEmpty(text)) {
            try {
                history = new Gson().fromJson(text, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception ex) {
                // malformed history is ignored
            }
        }
    }

    public List<String> getHistory() {
        if (history == null) {
            history = new ArrayList<>();
        }
        return history;
    }

    /**
     * Setting history to null lets the next getHistory or addWord call start a fresh list.
     */
    public void clear() {
        history = null;

        SpUtils.getInstance().put("search_scribe_pic_word_history", "");
    }

    public void addWord(String word) {
        if (history == null) {
            history = new ArrayList<>();
        }

        String lastItem = null;
        for (String item : history) {
            // An exact, case-sensitive match moves the word to the front rather than adding a
            // second copy.
            if (item.equals(word)) {
                lastItem = item;
                break;
            }
        }
        if (lastItem != null) {
            history.remove(lastItem);
        }

        // Example with maxSize 6 and six words stored: the word at index 5 is removed and the new
        // word becomes index 0, leaving six.
        if (history.size() >= maxSize) {
            history.remove(maxSize - 1);
        }
        history.add(0, word);       //最新的在最前

        SpUtils.getInstance().put("search_scribe_pic_word_history", new Gson().toJson(history));
    }
}

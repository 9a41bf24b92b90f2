/*
 * Keeps a most-recent-first list of used scribe pictures, loaded from and saved to SpUtils as JSON
 * under one key. addItem and removeItems write the whole list back after every change. clear and
 * removeItems also delete the local files the entries point to.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.entity.ScribePic;
import com.syrira.common.utils.util.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScribePicSearchHistory {

    private List<ScribePic> history;
    private int maxSize = 6;

    public ScribePicSearchHistory(int maxSize) {
        this.maxSize = maxSize;
        String text = SpUtils.getInstance().getString("search_scribe_pic_history");
        if (!TextUtils.isEmpty(text)) {
            try {
                // If the stored text fails to parse, history stays null and getHistory starts an
                // empty list.
                history = new Gson().fromJson(text, new TypeToken<List<ScribePic>>() {
                }.getType());
            } catch (Exception ex) {
                // malformed history is ignored
            }
        }
    }

    public List<ScribePic> getHistory() {
        if (history == null) {
            history = new ArrayList<>();
        }
        return history;
    }

    public void clear() {
        // The history's own pictures are deleted now. Other files in the shared scribe pic
        // directory, such as another screen's downloads or a draft's GIF, are kept.
        for (ScribePic pic : getHistory()) {
            // content_img is treated as a local file path here.
            new File(pic.getContent_img()).delete();
        }
        history = null;
        SpUtils.getInstance().put("search_scribe_pic_history", "");
    }

    /**
     * Does nothing when no list is loaded or items is null.
     */
    public void removeItems(List<ScribePic> items) {
        if (history != null && items != null) {
            for (ScribePic pic : items) {
                String url = pic.getContent_img();
                File dir =new File(url);
                dir.delete();
                history.remove(pic);
            }
            // An empty list is saved as an empty string, which the constructor treats as no
            // history.
            if (history.size() == 0) {
                SpUtils.getInstance().put("search_scribe_pic_history", "");
            } else {
                SpUtils.getInstance().put("search_scribe_pic_history", new Gson().toJson(history));
            }
        }
    }

    public void addItem(ScribePic item) {
        if (history == null) {
            history = new ArrayList<>();
        }

        ScribePic lastItem = null;
        for (ScribePic pic : history) {
            // Matching is by id, so re-adding a picture moves it to the front instead of
            // duplicating it.
            if (pic.getId().equals(item.getId())) {
                lastItem = pic;
                break;
            }
        }
        if (lastItem != null) {
            history.remove(lastItem);
        }
        // Example with maxSize 6 and six entries: the entry at index 5 is dropped, the new item
        // goes to index 0, and the size stays 6.
        if (history.size() >= maxSize) {
            history.remove(maxSize - 1);
        }
        history.add(0, item);       //最新的在最前

        SpUtils.getInstance().put("search_scribe_pic_history", new Gson().toJson(history));
    }
}

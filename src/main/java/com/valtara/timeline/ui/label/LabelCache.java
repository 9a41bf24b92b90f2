package com.valtara.timeline.ui.label;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrira.common.utils.util.SpUtils;
import com.valtara.timeline.bean.media.LabelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels used last, newest first, kept in the preferences so that every instance sees the
 * same list; at most maxSize of them, a label used again moves to the front.
 */
public class LabelCache {
    private static final String KEY = "timeline_latest_labels";
    private final int maxSize;

    public LabelCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public List<LabelItem> getItems() {
        String json = SpUtils.getInstance().getString(KEY, "");
        List<LabelItem> items = null;
        if (!TextUtils.isEmpty(json)) {
            items = new Gson().fromJson(json, new TypeToken<List<LabelItem>>() {
            }.getType());
        }
        return items == null ? new ArrayList<>() : items;
    }

    public void addItem(LabelItem item) {
        List<LabelItem> items = getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(items.get(i).id, item.id)) {
                items.remove(i);
            }
        }
        items.add(0, item);
        while (items.size() > maxSize) {
            items.remove(items.size() - 1);
        }
        SpUtils.getInstance().put(KEY, new Gson().toJson(items));
    }
}

/*
 * Keeps a short, most-recent-first list of chosen Giphy items and stores it as a Gson JSON array
 * under one SpUtils key. The constructor loads the list once. addEmoji moves a repeated id to the
 * front and trims the list to maxSize. removeEmojis and clearAll shrink it, and each of these
 * writes the stored entry again after changing the list, so a later instance sees the change. The
 * list may stay null, so callers read it through getEmojis.
 */
package com.syriRa.VCore.activity.edit.search_emoji;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.GiphyImgResult;
import com.syrira.common.utils.util.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmojiHistory {
    /**
     * Null until an item is added or getEmojis is called, and clearAll sets it back to null.
     */
    private List<GiphyImgResult.DataBean> emojis;
    private int maxSize = 6;

    public EmojiHistory(int maxSize) {
        this.maxSize = maxSize;
        // A missing or unparsable entry leaves emojis null, which getEmojis then turns into an
        // empty list.
        String json = SpUtils.getInstance().getString("search_emoji_history");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                emojis = gson.fromJson(json, new TypeToken<List<GiphyImgResult.DataBean>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
    }

    public List<GiphyImgResult.DataBean> getEmojis() {
        if (emojis == null) {
            emojis = new ArrayList<>();
        }
        return emojis;
    }

    public void clearAll() {
        emojis = null;
        new File(DirectoryManager.getInstance().getEmojiDir()).deleteOnExit();
        SpUtils.getInstance().put("search_emoji_history", "");
    }

    public void removeEmojis(List<GiphyImgResult.DataBean> removeEmojis) {
        if (emojis != null && removeEmojis != null) {
            for (GiphyImgResult.DataBean item : removeEmojis) {
                String path = item.getImage_local();
                // The local file is only marked for deletion when the VM exits, while the list
                // entry goes at once through List.remove, which matches by equals.
                new File(path).deleteOnExit();
                emojis.remove(item);
            }
            // An empty result is stored as an empty string rather than as an empty JSON array, the
            // same form that clearAll writes.
            if (emojis.size() == 0) {
                SpUtils.getInstance().put("search_emoji_history", "");
            } else {
                Gson gson = new Gson();
                String json = gson.toJson(emojis);
                SpUtils.getInstance().put("search_emoji_history", json);
            }
        }
    }

    public void addEmoji(GiphyImgResult.DataBean emoji) {
        if (emojis == null) {
            emojis = new ArrayList<>();
        }
        GiphyImgResult.DataBean repeat = null;
        for (GiphyImgResult.DataBean item : emojis) {
            // Duplicates are matched by id, so choosing an item again moves it to the front
            // instead of adding a second copy.
            if (item.getId().equals(emoji.getId())) {
                repeat = item;
                break;
            }
        }
        if (repeat != null) {
            emojis.remove(repeat);
        }
        // The list is trimmed before the insert so it stays within maxSize. With maxSize 6 and six
        // entries, index 5 (the oldest) is dropped and the new item becomes index 0.
        if (emojis.size() >= maxSize) {
            emojis.remove(maxSize - 1);
        }
        emojis.add(0, emoji);

        Gson gson = new Gson();
        String json = gson.toJson(emojis);
        SpUtils.getInstance().put("search_emoji_history", json);
    }
}

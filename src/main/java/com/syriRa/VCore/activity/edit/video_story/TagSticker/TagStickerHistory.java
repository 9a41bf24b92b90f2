/*
 * Keeps a most-recent-first list of used tag items, saved as JSON in shared preferences under
 * tag_sticker_history. The constructor loads the saved list, and leaves it null when nothing is
 * stored or parsing fails. getHistory and addToHistory create an empty list on demand.
 * addToHistory drops any entry with the same id, trims to the cap, puts the new item first and
 * saves the whole list again.
 */
package com.syriRa.VCore.activity.edit.video_story.TagSticker;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.entity.TagItem;
import com.syrira.common.utils.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class TagStickerHistory {

    private List<TagItem> history;

    /**
     * Default cap, replaced by the constructor argument.
     */
    private int maxSize = 30;

    public TagStickerHistory(int maxSize) {
        this.maxSize = maxSize;
        String json = SpUtils.getInstance().getString("tag_sticker_history");
        if (!TextUtils.isEmpty(json)) {
            try {
                // Any parse exception leaves history null, which the other methods treat as empty.
                history = new Gson().fromJson(json,
                        new TypeToken<List<TagItem>>()
                        {}.
                        getType());
            } catch (Exception e) {
                // 忽略解析错误
            }
        }
    }

    public List<TagItem> getHistory() {
        if (history == null) {
            history = new ArrayList<>();

        }
        return  history;
    }

    /**
     * 添加 TagItem 到历史记录
     */
    public void addToHistory(TagItem tagItem) {
        if (history == null) {
            history = new ArrayList<>();
        }

        // 查找是否已存在相同ID的TagItem
        TagItem existingItem = null;
        for (TagItem item : history) {
            if (item.id.equals(tagItem.id)) {
                existingItem = item;
                break;
            }
        }

        // 如果存在，先删除旧的
        if (existingItem != null) {
            // Removing the match first moves a reused tag to the front instead of listing it
            // twice. With a cap of 30 and 30 stored items, index 29 is removed and the insert
            // brings the count back to 30.
            history.remove(existingItem);
        }

        // 检查容量
        if (history.size() >= maxSize) {
            // 移除最旧的（列表末尾）
            history.remove(maxSize - 1);
        }

        // 添加到开头（最新）
        history.add(0, tagItem);

        // 保存历史记录
        SpUtils.getInstance().put("tag_sticker_history", new Gson().toJson(history));
    }
}

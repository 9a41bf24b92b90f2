/*
 * Keeps a recently used font list as JSON in shared preferences under "LatelyTxtFont", oldest
 * first and capped at 20 entries. addLatelyList reads the stored list, drops entries with the same
 * non-empty id, appends the new font and saves the newest 20. getLatelyList parses the stored
 * JSON, and returns an empty list when nothing is stored.
 */
package com.valtara.timeline.refactor.fragment.font;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;
import com.valtara.timeline.refactor.bean.FontDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 字体最近使用的辅助工具类
 * 这里采用Sp保存
 *
 */
public class TxtFontLatestUtil {
    /**
     * 添加字体到最近的列表当中
     **/
    public void addLatelyList(FontDTO info) {
        List<FontDTO> list = getLatelyList(false);
        //如果已经存在，则移除旧的
        try {
            for (Iterator<FontDTO> iterator = list.iterator(); iterator.hasNext(); ) {
                FontDTO obj = iterator.next();

                // Entries with a null or empty id are never treated as duplicates, so they are
                // kept.
                if (obj != null && !TextUtils.isEmpty(obj.getId()) && obj.getId().equals(info.getId())) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        //将新的添加到尾部
        list.add(info);

        //最后限制个数
        int index = Math.max((list.size() - 20), 0);
        // Keeps the newest 20, e.g. 23 entries give index 3 and keep positions 3 to 22.
        list = list.subList(index, list.size());

        //保存到本地
        SpUtils.getInstance().put("LatelyTxtFont", JsonUtils.toJson(list));
    }

    /**
     * 返回最近使用的资源列表
     * 并且这里可以指定返回的顺序，reversal 为 false 时是正序
     **/
    public List<FontDTO> getLatelyList(boolean reversal) {

        String latelyTxtFont = SpUtils.getInstance().getString("LatelyTxtFont", "");
        List<FontDTO> list = null;
        if (!TextUtils.isEmpty(latelyTxtFont)) {
            list = JsonUtils.fromJson(latelyTxtFont, new TypeToken<List<FontDTO>>() {
            }.getType());
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        // Passing true gives the list newest first.
        if (reversal) {
            if (list.size() > 0) {
                Collections.reverse(list);
            }
        }
        return list;
    }
}

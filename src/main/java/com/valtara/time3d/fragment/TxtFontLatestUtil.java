/*
 * Keeps a most-recently-used font list as JSON under one key in shared key-value storage, capped
 * at 20 entries with the newest last. addLatelyList reads the stored list, drops entries with the
 * same id, appends the new font, trims and writes it back; getLatelyList parses it and can return
 * it newest first.
 */
package com.valtara.time3d.fragment;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.brareto.magic_common.common.utils.util.JsonUtils;
import com.brareto.magic_common.common.utils.util.LogUtil;
import com.brareto.magic_common.common.utils.util.SpStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TxtFontLatestUtil {
	
	public void addLatelyList(FontDTO select) {
		List<FontDTO> list = getLatelyList(false);
		try {
			Iterator<FontDTO> iterator = list.iterator();
			while (iterator.hasNext()) {
				FontDTO effect = iterator.next();
				// Entries with no id are skipped, so they stay in the list and are never matched.
				if (effect == null || TextUtils.isEmpty(effect.getId())) {
					continue;
				}
				if (effect.getId().equals(select.getId())) {
					iterator.remove();
				}
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		list.add(select);
		// Keeps only the newest 20: with 23 entries subList(3, 23) drops the three oldest, while
		// with 5 entries subList(0, 5) keeps them all.
		list = list.subList(Math.max(list.size() - 20, 0), list.size());
		SpStore.getInstance().putString("LatelyTxtFont", JsonUtils.toJson(list));
	}

	public List<FontDTO> getLatelyList(boolean isReverse) {
		List<FontDTO> result = null;
		String cacheStr = SpStore.getInstance().getString("LatelyTxtFont", "");
		if (!TextUtils.isEmpty(cacheStr)) {
			result = JsonUtils.fromJson(cacheStr, new TypeToken<List<FontDTO>>() {
			}.getType());
		}
		// A missing or empty stored string, or a parse that yields null, falls back to an empty
		// list.
		if (result == null) {
			result = new ArrayList<FontDTO>();
		}
		if (isReverse && result.size() > 0) {
			Collections.reverse(result);
		}
		return result;
	}

}

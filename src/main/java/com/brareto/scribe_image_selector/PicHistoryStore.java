/*
 * Reads the saved list of image paths through Gson, stored as a JSON string array under key_list
 * in the scribe_pic_latest preferences. A null parse result becomes a new empty list, so callers
 * never receive null.
 */
package com.brareto.scribe_image_selector;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brareto.utils_standard.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class PicHistoryStore {

    private final SpUtils sp;
    private final Gson gson;

    public PicHistoryStore() {
        this.gson = new Gson();
        this.sp = SpUtils.getInstance("scribe_pic_latest");
    }

    public List<String> getPicList() {
        String json = sp.getString("key_list");
        List<String> list = gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }
}

/*
 * Holds one guide entry whose content is a JSON string. getGuideContent3DMusic parses that string
 * with Gson into a list of GuideContent3DMusic and caches the result, and it reports parse
 * failures through CrashReport. compareTo sorts entries by their numeric order_num. isStoryIdEmpty
 * and isShowAndroid turn raw string fields into booleans.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResponseGuide implements Comparable<ResponseGuide> {

    public String id;
    public String title;
    public String tag;
    public String tag_name;
    private String story_id;
    private String is_show_android;
    private String order_num;
    private String content;
    /**
     * Raw-typed cache filled by the first successful or failed parse of content. Later calls
     * return this same list instance, so a caller that modifies it changes what every later call
     * sees.
     */
    private List contentCache;
    /**
     * Defaults to false; nothing in this class reads or changes it.
     */
    public boolean expansion;

    /**
     * True when story_id is null, empty, or "0" after trimming. So " 0 " counts as empty, while
     * "00" does not.
     */
    public boolean isStoryIdEmpty() {
        return (TextUtils.isEmpty(story_id) || "0".equals(story_id.trim()));
    }

    public String getStroyId() {
        return story_id;
    }

    public boolean isShowAndroid() {
        return "1".equals(is_show_android);
    }

    /**
     * A non-null cache is returned first, so content is parsed at most once per object. Empty
     * content returns a new empty list each time without filling the cache. On a
     * JsonParseException the error is reported and an empty list is cached, so the bad JSON is not
     * parsed again.
     */
    public List<GuideContent3DMusic> getGuideContent3DMusic() {
        if (contentCache != null) {
            return contentCache;
        }
        if (TextUtils.isEmpty(content)) {
            return new ArrayList<>();
        }
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // GuideContent3DMusic objects rather than maps.
            final Type type = new TypeToken<List<GuideContent3DMusic>>() {
            }.getType();
            Gson gson = new Gson();
            contentCache = gson.fromJson(content, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            contentCache = new ArrayList();
        }
        return contentCache;
    }

    /**
     * Sorts in ascending order_num. For example, 3 compared with 5 gives -2, so 3 comes first. A
     * null argument, or a null or non-numeric order_num on either side, makes the pair compare as
     * equal.
     */
    @Override
    public int compareTo(ResponseGuide another) {
        if (another == null) {
            return 0;
        }
        try {
            int selfOrderNum = Integer.parseInt(order_num);
            int anotherOrderNum = Integer.parseInt(another.order_num);
            return selfOrderNum - anotherOrderNum;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * One content block of a guide. isText marks text blocks, and width and high give a size that
     * the safe getters never let fall below 1.
     */
    public static class GuideContent3DMusic {
        private String isText;
        public String content;
        private String width;
        private String high;

        public boolean isText() {
            return "1".equals(isText);
        }

        /**
         * Parses width as an int and widens it to float. A null, non-numeric or decimal value such
         * as "12.5" falls back to 1, and 0 or a negative value also becomes 1. For example, "300"
         * gives 300f and "0" gives 1f.
         */
        public float safeFloatWidth() {
            float result = 1;
            try {
                result = Integer.parseInt(width);
            } catch (NumberFormatException e) {
            }
            return result <= 0 ? 1f : result;
        }

        /**
         * Same rules as safeFloatWidth, applied to high. For example, "-5" gives 1f and "240"
         * gives 240f.
         */
        public float safeFloatHeight() {
            float result = 1;
            try {
                result = Integer.parseInt(high);
            } catch (NumberFormatException e) {
            }
            return result <= 0 ? 1f : result;
        }
    }
}

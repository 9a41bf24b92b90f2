/*
 * Serializable holder for a dubbing voice role: its description, hot star, icon URL, id,
 * background flag, name, remaining count, tag, tag name and voicer, all kept as strings. The
 * fields are only read through getters, and this class has no setters or constructor.
 */
package com.valtara.timeline.refactor.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 配音角色数据
 */
public class VoiceRole implements Serializable {

    private String desc;
    private String hot_star;
    private String icon_url;
    private String id;
    private String is_bgs;
    private String name;
    private String remain;
    private String tag;
    private String tag_name;
    private String voicer;

    public String getDesc() {
        return desc;
    }

    public String getHot_star() {
        return hot_star;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getId() {
        return id;
    }

    /**
     * Normalises the background flag so callers only ever see "0" or "1". A null or empty value,
     * or anything else such as "true" or "2", comes back as "0".
     */
    public String getIs_bgs() {
        if (!TextUtils.isEmpty(is_bgs)) {
            if ("0".equals(is_bgs) || "1".equals(is_bgs)) {
                return is_bgs;
            }
        }
        return "0";
    }

    public String getName() {
        return name;
    }

    public String getRemain() {
        return remain;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getVoicer() {
        return voicer;
    }
}

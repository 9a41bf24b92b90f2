/*
 * Plain serialisable record for one saved draft. DraftUtils stores it through Gson as an element
 * of a JSON list, so the field names form the stored format, and renaming a field loses its value
 * in drafts saved earlier.
 */
package com.syrira.common.draft;

import java.io.Serializable;

/**
 * 草稿实体
 */

public class VideoDraft implements Serializable {
    private String name;
    /**
     * This is the key that ties the entry to its files. DraftUtils deletes the folder
     * draft/<spName> and the file shared_prefs/<spName>.xml by it, and delDraft matches entries on
     * it.
     */
    private String spName;
    /**
     * Gson stores the constant's name. A renamed or removed constant reads back as null for drafts
     * that were saved before the change.
     */
    private Type type;
    private String coverImgPath;
    private float durationS;
    /**
     * DraftUtils.addDraft sets this to a yyyy-MM-dd HH:mm:ss string at the moment the draft is
     * added.
     */
    private String time;
    private String shareUrl;
    private boolean canShare = false;
    //使用的字体
    private String usedFont;
    /**
     * Gson writes every non-transient field, so a selection state set before the list is rewritten
     * is persisted with it.
     */
    private boolean isSelected = false;

    public VideoDraft() {
    }

    public String getCoverImgPath() {
        return coverImgPath;
    }

    public float getDurationS() {
        return durationS;
    }

    public String getName() {
        return name;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSpName() {
        return spName;
    }

    public String getTime() {
        return time;
    }

    public Type getType() {
        return type;
    }

    public String getUsedFont() {
        return usedFont;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public void setCoverImgPath(String coverImgPath) {
        this.coverImgPath = coverImgPath;
    }

    public void setDurationS(float durationS) {
        this.durationS = durationS;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setUsedFont(String usedFont) {
        this.usedFont = usedFont;
    }

    /**
     * The labels are display text and need not be unique: both VIDEO_TXT constants share the same
     * one.
     */
    public enum Type {
        VIDEO_TXT_VIDEO_BG_PIC("文字视频"),
        VIDEO_TXT_VIDEO_BG_VIDEO("文字视频"),
        VIDEO_STORY("故事视频"),
        VIDEO_JOIN("拼接视频"),
        VIDEO_ADD_SUBTITLE("视频加字幕"),
        VIDEO_3D("3d环绕音效"),
        VIDEO_EMOIJ("表情视频"),
        VIDEO_VERTICAL_TXT("竖字视频"),
        VIDEO_3D_PK("溶图k歌"),
        VIDEO_PARTICULAR("粒子特效"),
        VIDEO_BOOK("自定义书单"),
        VIDEO_SCRIBE("手绘视频"),
        VIDEO_PAGING("图文分页"),
        TIME_LINE("视频剪辑"),
        VIDEO_HAND_WRITE("写字视频"),
        TIME_3D("3D魔秀"),
        VIDEO_ANIM_VIDEO("动画视频");

        /**
         * This field is public and mutable, so a write changes the label for every draft of that
         * type.
         */
        public String type_desc;

        Type(String desc) {
            type_desc = desc;
        }

    }
}

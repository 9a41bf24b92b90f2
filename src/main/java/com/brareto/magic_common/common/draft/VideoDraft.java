/*
 * Describes one saved video draft. DraftUtils stores drafts as a Gson JSON list, so the private
 * field names become JSON keys, and renaming a field leaves older stored drafts without that
 * value. spName names both the draft's preferences file and its working directory, and
 * DraftUtils.addDraft fills in time.
 */
package com.brareto.magic_common.common.draft;

import java.io.Serializable;

public class VideoDraft implements Serializable {
   /**
    * Gson writes enum constants by name, so renaming or removing a constant breaks reading drafts
    * stored with it; type_desc is only a display label, and the first two constants share the same
    * label.
    */
   public enum  Type{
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
        TIME_3D("3D魔秀");
        public String type_desc;
         Type(String type_desc) {
            this.type_desc = type_desc;
        }
    }
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    /**
     * Gson builds drafts through the implicit no-argument constructor, so a stored draft that
     * lacks this key reads back as false.
     */
    private boolean canShare=false;
    /**
     * usedFont : 正在使用的字体
     * name : 名字
     * spName : 保存工程信息的sp名字
     * coverImgPath : 封面路径
     * durationS : 时长
     * time : 创建时间
     * type : 视频类型
     */

    private String usedFont;
    private String name;
    private String shareUrl;
    private String spName;
    private String coverImgPath;
    private float durationS;
    private String time;
    private Type type;

    public String getCoverImgPath() {
        return coverImgPath;
    }

    public void setCoverImgPath(String coverImgPath) {
        this.coverImgPath = coverImgPath;
    }

    public float getDurationS() {
        return durationS;
    }

    public void setDurationS(float durationS) {
        this.durationS = durationS;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getUsedFont() {
        return usedFont;
    }

    public void setUsedFont(String usedFont) {
        this.usedFont = usedFont;
    }
}

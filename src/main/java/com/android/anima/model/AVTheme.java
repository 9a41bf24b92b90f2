/*
 * Serializable description of a slideshow theme: rule and style names, cover icons, default title
 * and description text colors and sizes, background color and gradient, music choice and playback
 * position, font, title and an index. Colors, paths and the setting-panel flag are kept as raw
 * strings and are not parsed here. Extra values live in one JSON string that the extras helpers
 * read and rewrite whole, in the same way as in AV.
 */
package com.android.anima.model;

import android.text.TextUtils;

import com.android.anima.api.AniConstants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AVTheme implements Serializable, AniConstants {
    private String AVThemeRule;// AV全局规则
    private String AVThemeStyle;// AV全局样式
    /**
     * Two icon paths are held separately; this class does not check that either points to a file.
     */
    private String coverIconPath;// 封面缩略图
    private String secondIconPath;// 封面缩略图
    /**
     * Kept as text; no color format is checked in this class.
     */
    private String defaultTextTitleColor;// 默认标题文字颜色
    private int defaultTextTitleSize;// 默认标题文字大小
    private String defaultTextPhotoDescColor;// 默认descriptrion内容文字颜色
    private int defaultTextPhotoDescSize;// 默认descriptrion内容文字大小
    private String bgColorValue;// 背景颜色值
    private String bgGradientColor1;// 背景渐变颜色值1
    private String bgGradientColor2;// 背景渐变颜色值2
    /**
     * Held as a string rather than a boolean, so callers decide what text counts as enabled.
     */
    private String isEnableSetting;// 是否启用设置面板
    private String musicName;// 音乐名称
    private String musicFilePath;// 文件路径
    /**
     * Stored as an int and returned unchanged; no range is enforced.
     */
    private int musicPlayPosition;// 播放进度
    private String musicAuthor;// 播放源的作者
    private String textFontName;// 字体名称
    /**
     * Holds a serialized JSON object once putExtra or putExtras has run, and is null until then.
     */
    private String extrasStr;// 扩展
    private String titleName;//标题
    /**
     * Only stored and returned; no meaning is assigned to it in this class.
     */
    private int index;

    public String getAVThemeRule() {
        return AVThemeRule;
    }

    public void setAVThemeRule(String aVThemeRule) {
        AVThemeRule = aVThemeRule;
    }

    public String getAVThemeStyle() {
        return AVThemeStyle;
    }

    public void setAVThemeStyle(String avThemeStyle) {
        AVThemeStyle = avThemeStyle;
    }

    public String getCoverIconPath() {
        return coverIconPath;
    }

    public void setCoverIconPath(String coverIconPath) {
        this.coverIconPath = coverIconPath;
    }

    public String getDefaultTextTitleColor() {
        return defaultTextTitleColor;
    }

    public void setDefaultTextTitleColor(String defaultTextTitleColor) {
        this.defaultTextTitleColor = defaultTextTitleColor;
    }

    public int getDefaultTextTitleSize() {
        return defaultTextTitleSize;
    }

    public void setDefaultTextTitleSize(int defaultTextTitleSize) {
        this.defaultTextTitleSize = defaultTextTitleSize;
    }

    public String getDefaultTextPhotoDescColor() {
        return defaultTextPhotoDescColor;
    }

    public void setDefaultTextPhotoDescColor(String defaultTextPhotoDescColor) {
        this.defaultTextPhotoDescColor = defaultTextPhotoDescColor;
    }

    public int getDefaultTextPhotoDescSize() {
        return defaultTextPhotoDescSize;
    }

    public void setDefaultTextPhotoDescSize(int defaultTextPhotoDescSize) {
        this.defaultTextPhotoDescSize = defaultTextPhotoDescSize;
    }

    public String getBgColorValue() {
        return bgColorValue;
    }

    public void setBgColorValue(String bgColorValue) {
        this.bgColorValue = bgColorValue;
    }

    public String getBgGradientColor1() {
        return bgGradientColor1;
    }

    public void setBgGradientColor1(String bgGradientColor1) {
        this.bgGradientColor1 = bgGradientColor1;
    }

    public String getBgGradientColor2() {
        return bgGradientColor2;
    }

    public void setBgGradientColor2(String bgGradientColor2) {
        this.bgGradientColor2 = bgGradientColor2;
    }

    public String getIsEnableSetting() {
        return isEnableSetting;
    }

    public void setIsEnableSetting(String isEnableSetting) {
        this.isEnableSetting = isEnableSetting;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicFilePath() {
        return musicFilePath;
    }

    public void setMusicFilePath(String musicFilePath) {
        this.musicFilePath = musicFilePath;
    }

    public int getMusicPlayPosition() {
        return musicPlayPosition;
    }

    public void setMusicPlayPosition(int musicPlayPosition) {
        this.musicPlayPosition = musicPlayPosition;
    }

    public String getMusicAuthor() {
        return musicAuthor;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public String getTextFontName() {
        return textFontName;
    }

    public void setTextFontName(String textFontName) {
        this.textFontName = textFontName;
    }

    public String getSecondIconPath() {
        return secondIconPath;
    }

    public void setSecondIconPath(String secondIconPath) {
        this.secondIconPath = secondIconPath;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Yields an empty string when no extras exist, the key is missing or the JSON fails to parse.
     * Parse errors are only logged, so callers cannot tell a missing key from broken extras.
     */
    public String getExtra(String key) {
        String res = "";
        try {
            if (!TextUtils.isEmpty(extrasStr)) {
                JSONObject jsonObject = new JSONObject(extrasStr);
                if (jsonObject.has(key)) {
                    res = jsonObject.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds a new JSONObject on every call, so edits to the returned object are not written back
     * into the theme.
     */
    public JSONObject getExtraJson() {
        if (!TextUtils.isEmpty(extrasStr))
            try {
                return new JSONObject(extrasStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return new JSONObject();
    }

    /**
     * Parses the string, adds or replaces the key, and reserializes the whole string, so each call
     * costs a full parse. When the stored text is malformed, the error is logged and extrasStr
     * stays as it was.
     */
    public void putExtra(String key, String value) {
        try {
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(extrasStr))
                jsonObject = new JSONObject(extrasStr);
            else
                jsonObject = new JSONObject();
            jsonObject.put(key, value);
            extrasStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects arguments in key, value pairs, so putExtras("a", "1", "b", "2") stores two entries
     * in one rewrite. An odd number of arguments throws an uncaught ArrayIndexOutOfBoundsException
     * before anything is stored.
     */
    public void putExtras(String... strs) {
        try {
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(extrasStr))
                jsonObject = new JSONObject(extrasStr);
            else
                jsonObject = new JSONObject();
            for (int i = 0; i < strs.length; i = i + 2) {
                jsonObject.put(strs[i], strs[i + 1]);
            }
            extrasStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Serializable description of a font entry: download URL, name, preview image, timestamps and a
 * local file name and path. When no local name or path is stored, both are derived from the URL.
 * The name is the URL's last path segment, URL-decoded, and the path is that name under the fonts
 * directory. createFromTextStyle fills the local fields from a text style instead, so no
 * derivation is needed.
 */
package com.syriRa.VCore.activity.edit.model;

import android.text.TextUtils;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.core.DirectoryManager;

import java.io.Serializable;
import java.net.URLDecoder;

//文字书法 字体
public class TextFont implements Serializable {

    private String create_time;
    private String font_library_url;
    private String font_name;
    private String id;
    private String order_num;
    private String pre_img;
    private String update_time;

    private String localFileName;
    private String localFilePath;

    /**
     * Copies the style's file path and typeface into the local fields; while these are non-empty
     * the getters return them as they are, and the URL stays null.
     */
    public static TextFont createFromTextStyle(ShotImageTextStyle textStyle) {
        TextFont mTextFont = new TextFont();
        mTextFont.setLocalFilePath(textStyle.getTypeFaceFilePath());
        mTextFont.setLocalFileName(textStyle.getTypeface());
        mTextFont.setFont_name(textStyle.getFontName());
        return mTextFont;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFont_library_url() {
        return font_library_url;
    }

    public String getFont_name() {
        return font_name;
    }

    public String getId() {
        return id;
    }

    /**
     * The result is derived again on each call and not stored. For example, a URL ending in
     * /My%20Font.ttf gives "My Font.ttf". With no slash, lastIndexOf returns -1, so the whole URL
     * is used. With neither a stored name nor a URL, the result is an empty string. If decoding
     * throws, the undecoded segment assigned just before is returned.
     */
    public String getLocalFileName() {
        if (!TextUtils.isEmpty(localFileName)) {
            return localFileName;
        }
        String fileName = "";
        try {
            if (!TextUtils.isEmpty(font_library_url)) {
                fileName = font_library_url.substring(font_library_url.lastIndexOf("/") + 1);
                fileName = URLDecoder.decode(fileName, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * The derived path is not cached; with no stored name and no URL it is the fonts directory
     * followed by a trailing slash, because getLocalFileName returns an empty string.
     */
    public String getLocalFilePath() {
        if (!TextUtils.isEmpty(localFilePath)) {
            return localFilePath;
        }
        return DirectoryManager.getInstance().getFontsDir() + "/" + getLocalFileName();
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFont_library_url(String font_library_url) {
        this.font_library_url = font_library_url;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}

/*
 * Font record whose local file name and path are derived from the URL unless they were set
 * explicitly. createFromTextStyle sets both from a text style, so those derivations are used only
 * when the style's values are empty.
 */
package com.valtara.timeline.refactor.bean;

import android.text.TextUtils;

import com.android.anima.model.ShotImageTextStyle;
import com.valtara.timeline.common.StoragePaths;

import java.net.URLDecoder;

public class FontDTO {
    //字体id
    private String id;

    //字体名称
    private String font_name;

    //本地文件名称
    private String localFileName;

    //字体地址
    private String font_library_url;

    //本地文件路径
    private String localFilePath;

    //排序序号
    private String order_num;
    //创建时间
    private String create_time;
    //更新时间
    private String update_time;

    private String pre_img;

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

    public String getLocalFileName() {

        // An explicitly set name takes precedence over the URL-derived one.
        if (!TextUtils.isEmpty(localFileName))
            return localFileName;

        String fileName = "";
        if (TextUtils.isEmpty(font_library_url)) {
            return fileName;
        } else {
            try {
                // Takes the text after the last slash and percent-decodes it as UTF-8, so
                // ".../My%20Font.ttf" gives "My Font.ttf". With no slash, lastIndexOf is -1 and
                // the whole URL is decoded. If decoding fails, the result is an empty string.
                fileName = URLDecoder.decode(font_library_url.substring(font_library_url.lastIndexOf("/") + 1), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fileName;
    }

    public String getLocalFilePath() {

        // An explicitly set path takes precedence over the derived one.
        if (!TextUtils.isEmpty(localFilePath))
            return localFilePath;

        // Fonts directory plus the derived name. With an empty URL and no explicit name, this is
        // the directory followed by a trailing slash.
        return (StoragePaths.getInstance().getFontsDir() + "/" + getLocalFileName());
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

    /**
     * Copies the style's typeface path, typeface, and font name; id and URL stay null.
     */
    public static FontDTO createFromTextStyle(ShotImageTextStyle textStyle) {
        FontDTO font = new FontDTO();
        font.setLocalFilePath(textStyle.getTypeFaceFilePath());
        font.setLocalFileName(textStyle.getTypeface());
        font.setFont_name(textStyle.getFontName());

        return font;
    }

}

/*
 * Serializable font record holding server fields plus optional local file name and path. When the
 * local getters have no value set, they derive one from font_library_url. This lets
 * ChangeFontTagFragment use the same type for server fonts and for files found on disk.
 */
package com.valtara.time3d.fragment;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLDecoder;

public class FontDTO implements Serializable {
    private String create_time;
    private String font_library_url;
    private String font_name;
    private String id;
    private String localFileName;
    private String order_num;
    private String pre_img;
    private String update_time;
    private String localFilePath;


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
     * A set name wins. Otherwise it returns the text after the last slash of font_library_url,
     * URL-decoded as UTF-8, so a url ending in /My%20Font.ttf gives My Font.ttf. An empty url or a
     * decoding exception gives an empty string.
     */
    public String getLocalFileName() {
        if (!TextUtils.isEmpty(localFileName)) {
            return localFileName;
        }
        String localFileName = "";
        try {
            if (!TextUtils.isEmpty(font_library_url)) {
                localFileName = URLDecoder.decode(font_library_url.substring(font_library_url.lastIndexOf("/") + 1), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFileName;
    }

    /**
     * A set path wins. Otherwise it joins the font directory, which getFileFontDirectory creates
     * as a side effect, with the derived name. With an empty name, the result ends in a bare
     * slash.
     */
    public String getLocalFilePath() {
        if (!TextUtils.isEmpty(localFilePath)) {
            return localFilePath;
        }
        return FileManager2.get().getFileFontDirectory() + "/" + getLocalFileName();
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

/*
 * Describes one font, either from the server (library URL, preview image, order and times, all as
 * strings) or built from a ShotImageTextStyle, and works out where its file lives on local
 * storage. A local name or path that was set and is not empty is used first. Otherwise the name
 * comes from the last part of the library URL, and the path puts that name under the "fonts" cache
 * directory.
 */
package com.brareto.animation_video.model;

import android.text.TextUtils;

import com.brareto.animation_video.task.storage.CacheFiles;

import java.net.URLDecoder;

public class FontDTO {

    private String create_time;
    private String font_library_url;
    private String font_name;
    private String id;
    private String localFileName;
    private String localFilePath;
    private String order_num;
    private String pre_img;
    private String update_time;

    /**
     * Copies only the file path, typeface and font name from the style, so the two local getters
     * return those values directly when they are not empty. The server fields stay null.
     */
    public static FontDTO createFromTextStyle(ShotImageTextStyle style) {
        FontDTO dto = new FontDTO();
        dto.setLocalFilePath(style.getTypeFaceFilePath());
        dto.setLocalFileName(style.getTypeface());
        dto.setFont_name(style.getFontName());
        return dto;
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
     * Falls back to the URL-decoded text after the last '/'. For example, a URL ending in
     * /My%20Font.ttf gives "My Font.ttf", and a URL with no '/' is used whole. If decoding throws,
     * the segment is returned undecoded.
     */
    public String getLocalFileName() {
        if (!TextUtils.isEmpty(localFileName)) {
            return localFileName;
        }
        String fileName = "";
        try {
            if (!TextUtils.isEmpty(font_library_url)) {
                fileName = font_library_url.substring(font_library_url.lastIndexOf("/") + 1);
                fileName = URLDecoder.decode(fileName, "UTF-8");// 解码URL编码的文件名
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    public String getLocalFilePath() {
        if (!TextUtils.isEmpty(localFilePath)) {
            return localFilePath;
        }
        // With no path set, the path is the fonts cache directory, then '/', then
        // getLocalFileName. It therefore depends on font_library_url when no local name was set
        // either.
        return CacheFiles.getCacheFile("fonts").getAbsolutePath() + "/" + getLocalFileName();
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

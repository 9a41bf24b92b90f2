/*
 * Variant of FontDTO with camelCase fields. fit copies six of them into the parent's snake_case
 * fields so the inherited getters return them, leaving id and the local name and path unchanged.
 */
package com.valtara.time3d.fragment;

public class FontDTOJava extends FontDTO {
    private String fontName;
    private String fontLibraryUrl;
    private String preImg;
    private String orderNum;
    private String createTime;
    private String updateTime;

    public void fit() {
        setFont_name(fontName);
        setFont_library_url(fontLibraryUrl);
        setOrder_num(orderNum);
        setCreate_time(createTime);
        setUpdate_time(updateTime);
        setPre_img(preImg);
    }
}

/*
 * Role motion record; the private is_free string is read only through isFree.
 */
package com.brareto.animation_video.model.response;

public class ResponseRoleMotion {

    public String id;
    private String is_free;
    public String out_id;
    public String title;//名字
    public String resource_url;
    public String pre_img;

    /**
     * Returns true only when is_free is exactly "1"; null, "0" or any other text gives false.
     */
    public boolean isFree() {
        return "1".equals(is_free);
    }
}

/*
 * Describes one selectable crop option: a cover image, id, name, action and type parameters, and a
 * mutable selection flag. isOneImg classifies the option by its action name.
 */
package com.brareto.skychange.bean;

import java.io.Serializable;

public class CropPictureItemBean implements Serializable {

    private String image_cover;
    private String id;
    private String name;
    private String param_action;
    private String param_type;

    public String getId() {
        return id;
    }

    public String getImage_cover() {
        return image_cover;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_cover(String image_cover) {
        this.image_cover = image_cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam_action() {
        return param_action;
    }

    public void setParam_action(String param_action) {
        this.param_action = param_action;
    }

    public String getParam_type() {
        return param_type;
    }

    public void setParam_type(String param_type) {
        this.param_type = param_type;
    }

    /**
     * Returns true only when param_action exactly matches one of the nine listed names, and
     * matching is case-sensitive. A null action returns false because each constant is the
     * receiver of equals. For example, "SegmentSky" gives true while "segmentsky" gives false.
     */
    public boolean isOneImg() {
        if ("SegmentCommonImage".equals(param_action) || "SegmentCommodity".equals(param_action) || "SegmentBody".equals(param_action) ||
                "SegmentHDBody".equals(param_action) || "SegmentAnimal".equals(param_action) || "SegmentSky".equals(param_action) ||
                "SegmentFood".equals(param_action) || "SegmentScene".equals(param_action) || "SegmentLogo".equals(param_action)) {
            return true;
        }
        return false;
    }

    /**
     * Not transient, so the selection state is serialized along with the item's data. It starts
     * false.
     */
    private boolean isSelect = false;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

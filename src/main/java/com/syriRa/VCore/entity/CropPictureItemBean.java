/*
 * Serializable item for a crop-picture list: id, cover image, display name, two action parameters
 * and a selection flag. The getters and setters copy values as given. isOneImg derives a yes/no
 * answer from param_action alone.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * 裁剪图Item Bean
 */
public class CropPictureItemBean implements Serializable
{
    private String id;
    private String image_cover;
    private String name;

    private String param_action;
    /**
     * param_type is only stored and returned; isOneImg ignores it.
     */
    private String param_type;

    /**
     * Starts false on every new instance.
     */
    private boolean isSelect = false;

    /**
     * Public no-argument constructor, so the bean can be created empty and filled through its
     * setters.
     */
    public CropPictureItemBean()
    {

    }

    public String getId()
    {
        return id;
    }

    public String getImage_cover()
    {
        return image_cover;
    }

    public String getName()
    {
        return name;
    }

    public String getParam_action()
    {
        return param_action;
    }

    public String getParam_type()
    {
        return param_type;
    }

    /**
     * True only when param_action exactly equals one of nine fixed names, and the match is
     * case-sensitive. Calling equals on the literal makes a null param_action give false rather
     * than throw. Example: "SegmentSky" gives true, while "segmentsky" or null gives false.
     */
    public boolean isOneImg()
    {
        return "SegmentCommonImage".equals(param_action)
                || "SegmentCommodity".equals(param_action)
                || "SegmentBody".equals(param_action)
                || "SegmentHDBody".equals(param_action)
                || "SegmentAnimal".equals(param_action)
                || "SegmentSky".equals(param_action)
                || "SegmentFood".equals(param_action)
                || "SegmentScene".equals(param_action)
                || "SegmentLogo".equals(param_action);
    }

    public boolean isSelect()
    {
        return isSelect;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setImage_cover(String image_cover)
    {
        this.image_cover = image_cover;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setParam_action(String param_action)
    {
        this.param_action = param_action;
    }

    public void setParam_type(String param_type)
    {
        this.param_type = param_type;
    }

    public void setSelect(boolean select)
    {
        isSelect = select;
    }
}

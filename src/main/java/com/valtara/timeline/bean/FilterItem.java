/*
 * Holds one transition choice. filterMode marks built-in entries, drawn from a local image
 * resource, apart from downloadable ones, described by a remote image, package URL, ids and size.
 * Every field is mutable through getters and setters without validation.
 */
package com.valtara.timeline.bean;

/**
 * An entry of the transition list: a built-in one (imageId) or a package from the server.
 */
public class FilterItem {
    /**
     * 0 equals FILTERMODE_BUILTIN and is also the field's default, so an item never given a mode
     * reads as built-in.
     */
    private int filterMode;
    private String filterName;
    private String filterDesc;
    /**
     * A drawable resource id for built-in entries; 0 until it is set.
     */
    private int imageId;
    private String imageUrl;
    /**
     * Integer rather than int, so categoryId and packageSize can be null, unlike the int fields,
     * which start at 0.
     */
    private Integer categoryId;
    private String packageRemotUrl;
    private String transitionId;
    private String packageId;
    private Integer packageSize;

    public static final int FILTERMODE_BUILTIN = 0;

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterDesc() {
        return filterDesc;
    }

    public void setFilterDesc(String filterDesc) {
        this.filterDesc = filterDesc;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getPackageRemotUrl() {
        return packageRemotUrl;
    }

    public void setPackageRemotUrl(String packageRemotUrl) {
        this.packageRemotUrl = packageRemotUrl;
    }

    public String getTransitionId() {
        return transitionId;
    }

    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public Integer getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(Integer packageSize) {
        this.packageSize = packageSize;
    }

}

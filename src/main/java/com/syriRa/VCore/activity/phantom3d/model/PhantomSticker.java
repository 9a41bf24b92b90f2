package com.syriRa.VCore.activity.phantom3d.model;

import com.syriRa.VCore.activity.sxve.geometry.Size;

/**
 * Name, url and dynamic can change after construction. Size, previewable and replaceable cannot.
 */
public class PhantomSticker {
    private String name;
    private String url;
    private Size size;

    private boolean previewable;
    private boolean replaceable;

    private boolean dynamic;

    /**
     * The argument order differs from the field order: the URL comes after the size, and the
     * dynamic flag comes before the two capability flags.
     */
    public PhantomSticker(String name, Size size, String sourceUrl,boolean isDynamic, boolean previewable, boolean replaceable) {
        this.name = name;
        this.replaceable = replaceable;
        this.previewable = previewable;
        this.size = size;
        dynamic = isDynamic;
        url = sourceUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public Size getSize() {
        return size;
    }

    public boolean isPreviewable() {
        return previewable;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    public boolean isDynamic(){
        return dynamic;
    }
    public void setUrl(String url) {
            this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDynamic(boolean dynamic){
        this.dynamic = dynamic;
    }
}

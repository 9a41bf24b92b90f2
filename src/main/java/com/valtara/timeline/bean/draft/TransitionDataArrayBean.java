/*
 * Holds one transition entry of a draft as four independent strings, each null until set; nothing
 * here requires builtinName or packageId to be present, and the entry is serialized as an element
 * of TimelineDraft's transitionDataArray.
 */
package com.valtara.timeline.bean.draft;

import java.io.Serializable;

public class TransitionDataArrayBean implements Serializable {
    private String builtinName;
    private String imageUrl;
    private String packageId;
    private String uuid;

    public String getBuiltinName() {
        return builtinName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBuiltinName(String builtinName) {
        this.builtinName = builtinName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
